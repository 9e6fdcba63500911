/*
 * Checks that the apply picker, opened with an employee id, destination city and start date, loads
 * the matching approved applications and lists them by application code.
 */
package com.jalvetix.smeclient.apply;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.jalvetix.apply.ApplyDetailResponse;
import com.jalvetix.apply.ChooseApplyParam;
import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseApplyActivityTest extends StandInTest {

    @Test
    public void listsTheApprovedApplicationsForTheTrip() {
        signIn("13800000001", "123456");
        ChooseApplyParam param = new ChooseApplyParam();
        param.setEmployeeId("10001");
        param.setToCity("上海");
        param.setStartTime("2030-01-15");
        ChooseApplyActivity activity = Robolectric.buildActivity(ChooseApplyActivity.class,
                new Intent().putExtra("CHOOSE_APPLY_PARAM_EXTRA", param)).setup().get();
        ListView list = activity.findViewById(R.id.apply_list);
        // The list fills asynchronously after setup(), so the adapter count is polled before
        // exactly one matching application is expected.
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("SQ20300102003", ((ApplyDetailResponse.ApplyDetail) list.getAdapter().getItem(0)).getOaWipeCode());
    }
}
