/*
 * Tests the passenger picker and its two international variants. Each is opened with the
 * passengers already chosen and a limit, then waits for its list. The plain picker returns its
 * choice as a result intent. The international ones instead start a confirmation screen and pass
 * that screen's result back. The static helpers are reused by the search screen's tests, which
 * open the picker to reach the search.
 */
package com.jalvetix.smeclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.flight.I18nBookConfirmActivity;
import com.jalvetix.smeclient.hotel.InternationalBookConfirmActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ChoosePassengerActivityTest extends StandInTest {

    /** Signs in as 张伟 and opens the picker as the fill screens do, with the already chosen passengers. */
    static <T extends ChoosePassengerActivity> T open(Class<T> type, ArrayList<Passenger> before, int max) {
        signIn("13800000001", "123456");
        // These extras carry the travel type, the prior choice, hotel mode and the passenger
        // limit; the limit is 9 in the plain tests and 1 in the international one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("EXTRA_TRAVEL_TYPE", 3).putExtra("EXTRA_SELECTED_PASSENGER_BEFORE", before)
                .putExtra("is_hotel", true).putExtra("extra.max-passenger-count", max);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The adapter is set only when the passenger load completes, so waiting on it keeps later
        // reads of the list from finding null.
        await(() -> list(activity).getAdapter() != null);
        return activity;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.passenger_list);
    }

    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        // Each list item is the passenger's name as a String, read in display order from position
        // 0 to getCount() − 1.
        for (int i = 0; i < list(activity).getCount(); i++) {
            names.add((String) list(activity).getItemAtPosition(i));
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    static List<String> returned(Intent data, String key) {
        // Reads the Serializable list of Passenger objects under the given key and keeps only the
        // names, so the returned order can be compared directly.
        List<String> names = new ArrayList<>();
        for (Passenger p : (List<Passenger>) data.getSerializableExtra(key)) {
            names.add(p.name);
        }
        return names;
    }

    @Test
    public void picksTwoPassengersAndHandsThemBackLeavingOutTheChosenSelf() {
        signIn("13800000001", "123456");
        // The hotel and train fill screens pass the signed-in user under the employee id.
        Passenger self = new Passenger();
        self.id = SmeCache.getLoginUser().id;
        self.name = SmeCache.getLoginUser().name;
        self.certificateType = SmeCache.getLoginUser().certificateType;
        self.certificateCode = SmeCache.getLoginUser().certificateCode;
        self.sourceType = "EMPLOYEE";
        ArrayList<Passenger> before = new ArrayList<>();
        before.add(self);
        ChoosePassengerActivity activity = open(ChoosePassengerActivity.class, before, 9);

        // The signed-in employee passed in as already chosen is left out, so only two names are
        // listed, and the same two are kept in SmeCache for the search screen.
        assertEquals(List.of("李娜", "王芳"), names(activity));
        assertEquals(2, SmeCache.getPassengersForQuery().size());
        // Tapping rows 0 and 1 ticks both; confirm then finishes with RESULT_OK and the ticked
        // passengers in list order.
        shadowOf(list(activity)).performItemClick(0);
        shadowOf(list(activity)).performItemClick(1);
        activity.findViewById(R.id.confirm_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("李娜", "王芳"), returned(shadowOf(activity).getResultIntent(), "EXTRA_SELECTED_PASSENGER"));
    }

    @Test
    public void aPassengerFoundBySearchIsTicked() {
        ChoosePassengerActivity activity = open(ChoosePassengerActivity.class, new ArrayList<>(), 9);
        activity.findViewById(R.id.search_passenger).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryPassengerActivity.class.getName(), search.getComponent().getClassName());

        QueryPassengerActivity query = Robolectric.buildActivity(QueryPassengerActivity.class, search).setup().get();
        QueryPassengerActivityTest.type(query, "wf");
        shadowOf((ListView) query.findViewById(R.id.passenger_list)).performItemClick(0);
        // The search screen's result is fed back by hand as if it had returned; with nothing
        // chosen before, all three passengers are listed and the found one is position 2.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(query).getResultIntent());

        assertTrue(list(activity).isItemChecked(2));
        activity.findViewById(R.id.confirm_button).performClick();
        assertEquals(List.of("王芳"), returned(shadowOf(activity).getResultIntent(), "EXTRA_SELECTED_PASSENGER"));
    }

    @Test
    public void theInternationalPickersAskForAChoiceKeepTheLimitAndPassTheConfirmationBack() {
        Class<?>[][] pickers = {{I18nChoosePassengerActivity.class, I18nBookConfirmActivity.class},
                {InternationalHotelChoosePassengerActivity.class, InternationalBookConfirmActivity.class}};
        for (Class<?>[] picker : pickers) {
            @SuppressWarnings("unchecked")
            ChoosePassengerActivity activity = open((Class<ChoosePassengerActivity>) picker[0], new ArrayList<>(), 1);
            Button next = activity.findViewById(R.id.confirm_button);
            assertEquals("下一步", next.getText().toString());
            next.performClick();
            assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());

            shadowOf(list(activity)).performItemClick(0);
            shadowOf(list(activity)).performItemClick(1);
            assertEquals("最多选择1位乘客", ShadowToast.getTextOfLatestToast());
            assertTrue(!list(activity).isItemChecked(1));

            next.performClick();
            // With one passenger ticked, the button starts the confirmation screen with the choice
            // under "passengers" instead of finishing.
            Intent confirm = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) picker[1]).getName(), confirm.getComponent().getClassName());
            assertEquals(List.of("张伟"), returned(confirm, "passengers"));
            Intent booked = new Intent().putExtra("orderId", "1");
            // A RESULT_OK from the confirmation makes the picker finish and hand back that same
            // intent, so the booked order id reaches the screen that opened the picker.
            shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, booked);
            assertTrue(activity.isFinishing());
            assertEquals(booked, shadowOf(activity).getResultIntent());
        }
    }
}
