/*
 * Checks the passenger search screen, reached by opening the picker and pressing its search
 * button. Typing filters the employee's passengers by name or by lowercase pinyin, and each row
 * shows name, ID type and masked number. Tapping a row returns that passenger.
 */
package com.jalvetix.smeclient.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class QueryPassengerActivityTest extends StandInTest {

    /** Types the query and returns the rows shown as "name type number". */
    static List<String> type(QueryPassengerActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.query_edit)).setText(query);
        // The list is read right after setText, and each row is built fresh by getView with no
        // convert view, so the rows reflect the current query.
        ListView list = activity.findViewById(R.id.passenger_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.passenger_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.passenger_id_type_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.passenger_id_no)).getText());
        }
        return rows;
    }

    /** Opened from the picker, which keeps the employee's passengers for the search. */
    private QueryPassengerActivity open() {
        // The picker is opened with nothing chosen, so an empty query lists all three passengers.
        ChoosePassengerActivity chooser = ChoosePassengerActivityTest.open(ChoosePassengerActivity.class, new ArrayList<>(), 9);
        chooser.findViewById(R.id.search_passenger).performClick();
        return Robolectric.buildActivity(QueryPassengerActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    @Test
    public void findsByNameAndReturnsTheTappedPassenger() {
        QueryPassengerActivity activity = open();
        assertEquals(3, type(activity, "").size());
        assertEquals(List.of("王芳 护照 E1*****78"), type(activity, "芳"));

        shadowOf((ListView) activity.findViewById(R.id.passenger_list)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("P003", ((Passenger) shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_PASSENGERS_QUERY_RESULT")).id);
    }

    @Test
    public void lowercaseQueriesMatchPinyinFromTheFirstSyllable() {
        QueryPassengerActivity activity = open();
        List<String> zhang = List.of("张伟 身份证 1101**********1234");
        // Matches start at the first syllable and may use initials (zw), a partial syllable then
        // the next initial (zhw), or a prefix running into the second syllable (zhangwe).
        assertEquals(zhang, type(activity, "zw"));
        assertEquals(zhang, type(activity, "zhw"));
        assertEquals(zhang, type(activity, "zhangwe"));
        // "w" starts only 王芳's name; in 张伟's it begins the second syllable.
        assertEquals(List.of("王芳 护照 E1*****78"), type(activity, "w"));
        // A query that fits only a later syllable of a name matches nothing.
        assertEquals(List.of(), type(activity, "na"));
    }
}
