/*
 * Drives the account balance screen against the server's balance log. The first page shows the
 * balance and the twenty newest changes, scrolling to the end loads the next page, a refresh
 * reloads both, and a failed page leaves a footer that retries when tapped. Every helper lays the
 * RecyclerView out by hand before reading children, and its last adapter item is always the
 * footer, not a log row.
 */
package com.jalvetix.smeclient.cash;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class AccountBalanceActivityTest extends StandInTest {

    private AccountBalanceActivity open() {
        signIn("13800000001", "123456");
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // The balance text is filled once the first response is handled, so waiting on it means
        // the first page is loaded too.
        await(() -> ((TextView) activity.findViewById(R.id.balance)).length() > 0);
        layout(activity);
        return activity;
    }

    /**
     * RecyclerView creates and binds child views only during layout, so every getChildAt read
     * needs this pass; the fixed 480×800 area keeps the set of bound rows the same from run to
     * run.
     */
    private static RecyclerView layout(AccountBalanceActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    /** Scrolls to the end of the list and returns the text of its last row (the load-more footer). */
    private static String scrollToEnd(AccountBalanceActivity activity) {
        RecyclerView recycler = layout(activity);
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        // scrollToPosition only records the target; the second layout pass binds the footer so it
        // becomes the last child.
        layout(activity);
        View last = recycler.getChildAt(recycler.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    private static int rows(AccountBalanceActivity activity) {
        // Subtracts one for the footer, so a first page of 20 log entries gives an item count of
        // 21 and a result of 20.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void firstPageShowsTheBalanceAndTheNewestChangeFirst() {
        AccountBalanceActivity activity = open();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        assertEquals("5000", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
        View newest = recycler.getChildAt(0);
        assertEquals("TR20240210001", ((TextView) newest.findViewById(R.id.code)).getText().toString());
        assertEquals("¥-500", ((TextView) newest.findViewById(R.id.amount)).getText().toString());
        assertEquals("2024-02-10 15:20", ((TextView) newest.findViewById(R.id.time)).getText().toString());
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.code).getVisibility());
        assertEquals(20, rows(activity));
    }

    @Test
    public void scrollingLoadsTheNextPageUpToTheEndOfTheLog() {
        AccountBalanceActivity activity = open();
        scrollToEnd(activity);
        // The full log holds 21 entries, so the second page adds a single row and the footer
        // switches to its end-of-list text.
        await(() -> rows(activity) == 21);
        assertEquals("没有更多数据", scrollToEnd(activity));
        View oldest = ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(20).itemView;
        assertEquals("公司充值", ((TextView) oldest.findViewById(R.id.reason)).getText().toString());
        assertEquals("2023-03-01 09:00", ((TextView) oldest.findViewById(R.id.time)).getText().toString());
        // Once the looper settles, no further page is fetched past the end, so the count stays at
        // 21.
        settle();
        assertEquals(21, rows(activity));
    }

    @Test
    public void refreshShowsANewChangeAndBalance() throws Exception {
        AccountBalanceActivity activity = open();
        // The −120 change is written straight into the server state; the screen shows it only
        // after the refresh below, when the balance becomes 5000 − 120 = 4880.
        server.state().changeBalance("10001", -120, "专车支付", server.state().order("ZHUANCHE", "5013"));

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it runs the same reload a pull gesture would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh))).onRefresh();
        await(() -> "4880".equals(((TextView) activity.findViewById(R.id.balance)).getText().toString()));
        View newest = layout(activity).getChildAt(0);
        assertEquals("ZC5013", ((TextView) newest.findViewById(R.id.code)).getText().toString());
        assertEquals("专车支付", ((TextView) newest.findViewById(R.id.reason)).getText().toString());
        assertEquals(20, rows(activity));
    }

    @Test
    public void aFailedPageCanBeRetried() {
        AccountBalanceActivity activity = open();
        // Entry 0 of the stored log is the oldest and appears only on the second page, so making
        // its amount a non-number fails that page while the loaded first page stays as it is.
        ObjectNode oldest = (ObjectNode) server.state().list("balanceLogs").get(0);
        oldest.put("amount", "?");
        scrollToEnd(activity);
        await(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加载失败，请点我重试", scrollToEnd(activity));

        oldest.put("amount", 800.0);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(recycler.getChildCount() - 1).performClick();
        scrollToEnd(activity);
        await(() -> rows(activity) == 21);
        assertEquals("没有更多数据", scrollToEnd(activity));
    }
}
