package com.jalvetix.smeclient.cash;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountBalanceActivityTest extends StandInTest {

    @Test
    public void firstPageShowsTheBalanceAndTheNewestChangeFirst() {
        signIn("13800000001", "123456");
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        await(() -> ((TextView) activity.findViewById(R.id.balance)).length() > 0);

        assertEquals("5000", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        View newest = recycler.getChildAt(0);
        assertEquals("TR20240210001", ((TextView) newest.findViewById(R.id.code)).getText().toString());
        assertEquals("¥-500", ((TextView) newest.findViewById(R.id.amount)).getText().toString());
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.code).getVisibility());
    }
}
