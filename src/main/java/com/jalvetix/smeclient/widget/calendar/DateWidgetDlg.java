package com.jalvetix.smeclient.widget.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalvetix.smeclient.common.HotelDateValidator;

import java.util.Calendar;

/**
 * Date picker dialog for hotel stays; the chosen day is handed back with the time of day of the
 * date it started from.
 */
public class DateWidgetDlg extends DatePickerDialog {

    public interface DateSelectDone {
        void dateSelected(Calendar select);
    }

    /** Check-in: from today to the last bookable check-in day. */
    public static DateWidgetDlg createCheckInForHotel(Activity activity, DateSelectDone done, Calendar checkIn) {
        return new DateWidgetDlg(activity, done, checkIn, Calendar.getInstance(), HotelDateValidator.MAX_DAYS - 1);
    }

    /** Check-out: from the day after check-in to the last bookable check-out day. */
    public static DateWidgetDlg createCheckOutForHotel(Activity activity, DateSelectDone done, Calendar checkIn, Calendar checkOut) {
        Calendar min = (Calendar) checkIn.clone();
        min.add(Calendar.DATE, 1);
        return new DateWidgetDlg(activity, done, checkOut, min, HotelDateValidator.MAX_DAYS);
    }

    private DateWidgetDlg(Activity activity, final DateSelectDone done, final Calendar date, Calendar min, int maxDaysFromToday) {
        super(activity, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar select = (Calendar) date.clone();
                select.set(year, month, dayOfMonth);
                done.dateSelected(select);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DATE, maxDaysFromToday);
        getDatePicker().setMinDate(min.getTimeInMillis());
        getDatePicker().setMaxDate(max.getTimeInMillis());
    }
}
