/*
 * Walks the hotel stay chooser through its day buttons and date dialogs. It checks that the night
 * count and each button's enabled state follow the chosen dates, and that confirming writes the
 * stay to SmeCache with RESULT_OK. All dates are built as offsets from today.
 */
package com.jalvetix.smeclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.jalvetix.smeclient.control.SmeCache;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HotelDateChooserTest {

    /**
     * Returns the current time shifted by fromToday days; the time of day is kept.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    /**
     * Opens the date dialog from the given field, sets the date, and presses OK. It then idles the
     * main looper so the chooser updates before the next assertion.
     */
    private static void pick(HotelDateChooser a, int viewId, Calendar date) {
        a.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the day of the year is compared, so the time of day each Calendar carries does not
     * matter.
     */
    private static int dayOf(Calendar date) {
        return date.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void theChosenStayIsKeptWithinTheBookableDaysAndWrittenOnConfirm() {
        SmeCache.setSelectCheckInDate(day(0));
        SmeCache.setSelectCheckOutDate(day(2));
        HotelDateChooser a = Robolectric.buildActivity(HotelDateChooser.class).setup().get();
        TextView nights = a.findViewById(R.id.total_days);
        assertEquals("今天 住2晚", ((TextView) a.findViewById(R.id.check_in_date)).getText() + " " + nights.getText());
        assertFalse(a.findViewById(R.id.prev_day).isEnabled());

        // Next day moves check-in to day 1, and minus one night leaves a one-night stay, the
        // shortest, so minus turns off and previous turns on.
        a.findViewById(R.id.next_day).performClick();
        a.findViewById(R.id.minus_one_day).performClick();
        assertEquals("住1晚", nights.getText().toString());
        assertFalse(a.findViewById(R.id.minus_one_day).isEnabled());
        assertTrue(a.findViewById(R.id.prev_day).isEnabled());
        // From check-in on day 1 to check-out on day 5 gives 5 − 1 = 4 nights.
        pick(a, R.id.check_out_date, day(5));
        assertEquals("住4晚", nights.getText().toString());
        // Four nights from day 89 would end past day 90: the stay is cut to end on day 90.
        pick(a, R.id.check_in_date, day(89));
        assertEquals("住1晚", nights.getText().toString());
        assertFalse(a.findViewById(R.id.next_day).isEnabled() || a.findViewById(R.id.plus_one_day).isEnabled());

        a.findViewById(R.id.confirm_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(dayOf(day(89)), dayOf(SmeCache.getSelectCheckInDate()));
        assertEquals(dayOf(day(90)), dayOf(SmeCache.getSelectCheckOutDate()));
    }
}
