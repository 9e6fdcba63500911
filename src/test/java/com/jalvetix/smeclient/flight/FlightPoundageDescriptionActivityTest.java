/*
 * Opens the fee description screen through its launch helper from a settlement screen. It then
 * builds the screen from the intent that helper fired, and checks that a fee of 30.5 is shown per
 * ticket.
 */
package com.jalvetix.smeclient.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FlightPoundageDescriptionActivityTest extends StandInTest {

    @Test
    public void showsTheFeePerTicket() {
        AddCompanySettlementActivity caller = Robolectric.setupActivity(AddCompanySettlementActivity.class);
        FlightPoundageDescriptionActivity.launch(caller, 30.5);
        FlightPoundageDescriptionActivity activity = Robolectric.buildActivity(FlightPoundageDescriptionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("每张30.5元", ((TextView) activity.findViewById(R.id.poundage_text_view)).getText().toString());
    }
}
