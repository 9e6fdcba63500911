/*
 * A bottom-sheet activity for picking hotel check-in and check-out dates. It copies the dates
 * cached in SmeCache and edits only the copies. Confirm writes them back and returns RESULT_OK;
 * cancel just finishes. liveDays (the number of nights) is kept next to the two calendars. Some
 * handlers recompute it from the dates, while others shift both dates or adjust it together with
 * check-out. Every change ends in updateView, which redraws the labels and, through checkStatus,
 * enables the controls according to HotelDateValidator.
 */
package com.jalvetix.smeclient.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.widget.calendar.DateWidgetDlg;
import com.ruixiatrip.sme.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HotelDateChooser extends Activity {
    private TextView checkInDateView;
    private TextView checkInWeekView;
    private TextView checkOutDateView;
    private ImageView minusOneDayView;
    private ImageView plusOneDayView;
    private TextView totalDaysView;
    private TextView prevDayView;
    private TextView nextDayView;

    private Calendar checkInDate;
    private Calendar checkOutDate;
    private int liveDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_date_chooser);
        // Full width and content height, anchored to the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // Data must come first, because initView ends with updateView, which reads both calendars.
        initData();
        initView();
    }

    private void initData() {
        checkInDate = Calendar.getInstance();
        // Copies the millis into a new Calendar, so edits here never touch the cached objects
        // before confirm.
        checkInDate.setTimeInMillis(SmeCache.getSelectCheckInDate().getTimeInMillis());
        checkOutDate = Calendar.getInstance();
        checkOutDate.setTimeInMillis(SmeCache.getSelectCheckOutDate().getTimeInMillis());
        liveDays = computeLiveDays();
    }

    private int computeLiveDays() {
        // 86,400,000 fits in an int, so the product does not overflow before it is widened.
        long millisPerDay = 24 * 60 * 60 * 1000;
        // Counts nights as the difference in whole days since the epoch, which drops the time of
        // day. Check-out three days after check-in gives 3.
        return (int)(checkOutDate.getTimeInMillis() / millisPerDay - checkInDate.getTimeInMillis() / millisPerDay);
    }

    private void initView() {
        findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place the chosen dates are written back.
                SmeCache.setSelectCheckInDate(checkInDate);
                SmeCache.setSelectCheckOutDate(checkOutDate);
                setResult(RESULT_OK);
                finish();
            }
        });

        View.OnClickListener chooseCheckInDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateWidgetDlg.createCheckInForHotel(HotelDateChooser.this, new DateWidgetDlg.DateSelectDone() {
                    @Override
                    public void dateSelected(Calendar select) {
                        checkInDate.setTimeInMillis(select.getTimeInMillis());
                        checkOutDate.setTimeInMillis(checkInDate.getTimeInMillis());
                        // A new check-in keeps the stay length. With liveDays 2 and a pick of the
                        // 15th, check-out becomes the 17th.
                        checkOutDate.add(Calendar.DATE, liveDays);
                        // If the shifted range fails validation, check-out becomes today plus
                        // MAX_DAYS and the nights are recomputed. If that leaves zero nights,
                        // check-out moves one more day so the stay is at least one night.
                        if (! new HotelDateValidator(checkInDate, checkOutDate).validate()) {
                            checkOutDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                            checkOutDate.add(Calendar.DATE, HotelDateValidator.MAX_DAYS);
                            liveDays = computeLiveDays();
                            if (liveDays == 0) {
                                checkOutDate.add(Calendar.DATE, 1);
                                liveDays = 1;
                            }
                        }
                        updateView();
                    }
                }, checkInDate).show();
            }

        };
        checkInDateView = findViewById(R.id.check_in_date);
        checkInDateView.setOnClickListener(chooseCheckInDateListener);
        checkInWeekView = findViewById(R.id.check_in_week);
        checkInWeekView.setOnClickListener(chooseCheckInDateListener);
        findViewById(R.id.check_in_label).setOnClickListener(chooseCheckInDateListener);


        View.OnClickListener chooseCheckOutDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateWidgetDlg.createCheckOutForHotel(HotelDateChooser.this, new DateWidgetDlg.DateSelectDone() {
                    @Override
                    public void dateSelected(Calendar select) {
                        checkOutDate.setTimeInMillis(select.getTimeInMillis());
                        // Nights follow the picked check-out; check-in is unchanged.
                        liveDays = computeLiveDays();
                        updateView();
                    }
                }, checkInDate, checkOutDate).show();
            }
        };
        checkOutDateView = findViewById(R.id.check_out_date);
        checkOutDateView.setOnClickListener(chooseCheckOutDateListener);
        findViewById(R.id.check_out_label).setOnClickListener(chooseCheckOutDateListener);

        totalDaysView = findViewById(R.id.total_days);

        prevDayView = findViewById(R.id.prev_day);
        prevDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the whole stay, so liveDays is unchanged. The control is enabled only
                // when checkStatus found the day before check-in valid.
                checkInDate.add(Calendar.DATE, -1);
                checkOutDate.add(Calendar.DATE, -1);
                updateView();
            }
        });
        nextDayView = findViewById(R.id.next_day);
        nextDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInDate.add(Calendar.DATE, 1);
                checkOutDate.add(Calendar.DATE, 1);
                // Uses the same fallback as the check-in dialog when the shifted range fails
                // validation.
                if (!new HotelDateValidator(checkInDate, checkOutDate).validate()) {
                    checkOutDate.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                    checkOutDate.add(Calendar.DATE, HotelDateValidator.MAX_DAYS);
                    liveDays = computeLiveDays();
                    if (liveDays == 0) {
                        checkOutDate.add(Calendar.DATE, 1);
                        liveDays = 1;
                    }
                }
                updateView();
            }
        });

        minusOneDayView = findViewById(R.id.minus_one_day);
        minusOneDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled only when liveDays is above 1, so this never goes below one night.
                checkOutDate.add(Calendar.DATE, -1);
                --liveDays;
                updateView();
            }
        });
        plusOneDayView = findViewById(R.id.plus_one_day);
        plusOneDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled only when the stay one night longer passed validation in checkStatus.
                checkOutDate.add(Calendar.DATE, 1);
                ++liveDays;
                updateView();
            }
        });
        updateView();
    }

    private void updateView() {
        Calendar today = Calendar.getInstance();
        // Compares local calendar fields. When check-in is today, the text reads today and the
        // date and weekday move to the second view.
        if (checkInDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && checkInDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && checkInDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            checkInDateView.setText("今天");
            checkInWeekView.setText(new SimpleDateFormat("M月d日(E)", Locale.CHINESE).format(checkInDate.getTime()));
        }
        else {
            checkInDateView.setText(new SimpleDateFormat("M月d日", Locale.CHINESE).format(checkInDate.getTime()));
            checkInWeekView.setText(new SimpleDateFormat("(E)", Locale.CHINESE).format(checkInDate.getTime()));
        }
        checkOutDateView.setText(new SimpleDateFormat("M月d日(E)", Locale.CHINESE).format(checkOutDate.getTime()));
        totalDaysView.setText(String.format("住%1$d晚", liveDays));
        checkStatus();
    }

    private void checkStatus() {
        // One scratch calendar is reused for all three probes, reset from check-in before each.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(checkInDate.getTimeInMillis());
        date.add(Calendar.DATE, -1);
        // Uses the single-date validator to test the day before check-in; the same check is then
        // run for the day after.
        boolean canGo = new HotelDateValidator(date).validate();
        prevDayView.setEnabled(canGo);
        prevDayView.setTextColor(canGo ? getResources().getColor(R.color.header_blue_color) : getResources().getColor(R.color.gray_color4));

        date.setTimeInMillis(checkInDate.getTimeInMillis());
        date.add(Calendar.DATE, 1);
        canGo = new HotelDateValidator(date).validate();
        nextDayView.setEnabled(canGo);
        nextDayView.setTextColor(canGo ? getResources().getColor(R.color.header_blue_color) : getResources().getColor(R.color.gray_color4));

        boolean canOperate = liveDays > 1;
        minusOneDayView.setEnabled(canOperate);
        minusOneDayView.setImageResource(canOperate ? R.drawable.minus_one_day : R.drawable.minus_one_day_disabled);

        date.setTimeInMillis(checkInDate.getTimeInMillis());
        // Probes the stay one night longer. With check-in on the 10th and liveDays 2, the probe
        // end is the 13th.
        date.add(Calendar.DATE, liveDays + 1);
        canOperate = new HotelDateValidator(checkInDate, date).validate();
        plusOneDayView.setEnabled(canOperate);
        plusOneDayView.setImageResource(canOperate ? R.drawable.plus_one_day : R.drawable.plus_one_day_disabled);
    }
}
