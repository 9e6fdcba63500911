/*
 * Checks the approval list that the assessor account opens. It covers four tabs with count badges,
 * a toolbar toggle between pending and approved orders, back navigation to the personal menu, and
 * the hotel tab's rows, paging footer and item clicks. Tests edit records in server.state(), then
 * pause and resume, recreate or toggle the screen, and poll with await until the views reflect the
 * change. The controller field keeps the lifecycle handle of the activity open() built, so a test
 * can reload that same screen.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.misc.MineActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ApprovalOrderListActivityTest extends StandInTest {

    /**
     * open() sets this field, and it is null in a test until open() has run.
     */
    private ActivityController<ApprovalOrderListActivity> controller;

    /** The assessor opens the approvals from the personal menu (no extras). */
    private ApprovalOrderListActivity open() {
        signIn("13800000002", "654321");
        controller = Robolectric.buildActivity(ApprovalOrderListActivity.class).setup();
        ApprovalOrderListActivity activity = controller.get();
        // The first badge turns visible once counts are loaded, so later reads of badge texts do
        // not race the load.
        await(() -> badge(activity, 0).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Child 0 of the TabLayout is the strip holding one view per tab, and the badge is looked up
     * inside the tab at the given index, 0 to 3. A larger index gives null from getChildAt and
     * then a NullPointerException.
     */
    public static TextView badge(ApprovalOrderListActivity activity, int tab) {
        ViewGroup tabs = (ViewGroup) ((TabLayout) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        return ((ViewGroup) tabs.getChildAt(tab)).findViewById(R.id.badge_txv);
    }

    private static int rows(ApprovalOrderListActivity activity) {
        ListView list = activity.findViewById(R.id.list_view);
        // Returns -1 while the page has no list view, so a poll for a positive count keeps
        // waiting. Otherwise it subtracts header rows from the adapter count, which leaves data
        // rows plus any footer rows.
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsShowWhatAwaitsTheAssessor() {
        ApprovalOrderListActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("酒店订单", tabs.getTabAt(3).getText().toString());
        // The expected badge counts are listed per tab in order, and the last tab is the hotel
        // orders tab.
        String[] counts = {"2", "1", "1", "2"};
        for (int i = 0; i < 4; i++) {
            assertEquals(counts[i], badge(activity, i).getText().toString());
        }

        // After these two approvals and a reload, the third tab's count of 1 falls to 0 and its
        // badge hides. The first tab's count falls from 2 to 1.
        server.state().byId("applications", "7001").put("status", "PASS");
        server.state().byId("trainOrders", "7201").put("auditStatus", "2");
        // Pausing and resuming the same activity is enough to make it fetch the counts again.
        controller.pause().resume();
        await(() -> badge(activity, 2).getVisibility() == View.INVISIBLE);
        assertEquals("1", badge(activity, 0).getText().toString());
    }

    @Test
    public void theToggleSwitchesToApprovedAndBackLeadsToTheMenu() {
        ApprovalOrderListActivity activity = open();
        TextView menu = activity.findViewById(R.id.toolbar_menu);
        // Switching to the approved view changes the title and menu text and hides the badges. A
        // second click restores both.
        menu.performClick();
        assertEquals("已审批单", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("查看待审批", menu.getText().toString());
        assertEquals(View.INVISIBLE, badge(activity, 3).getVisibility());

        menu.performClick();
        assertEquals("待审批单", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals(View.VISIBLE, badge(activity, 3).getVisibility());

        // Back must start the menu screen with FLAG_ACTIVITY_CLEAR_TOP, and the flags are compared
        // exactly, so any extra flag fails.
        activity.onBackPressed();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, mine.getFlags());
    }

    @Test
    public void theHotelTabPagesByTheCountOfTheListItShows() {
        // Adds 20 copies of order 7101 with ids 7510 to 7529. The pending hotel list then fills a
        // page of 20 and keeps one footer for more. The approved list holds one order and shows no
        // footer, so the footer follows the count of the list on screen.
        for (int i = 0; i < 20; i++) {
            server.state().list("hotelOrders").add(((ObjectNode) server.state().byId("hotelOrders", "7101").deepCopy()).put("id", "75" + (10 + i)));
        }
        ApprovalOrderListActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        ListView list = activity.findViewById(R.id.list_view);
        // Unlike rows, this counts only the wrapped adapter's items and excludes both the header
        // and the footer.
        await(() -> orders(list) == 20);
        assertEquals(1, list.getFooterViewsCount());

        activity.findViewById(R.id.toolbar_menu).performClick();
        await(() -> orders(list) == 1);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void theToggleRefreshesTheHotelTabAlsoAfterARotation() {
        ((ViewPager) open().findViewById(R.id.viewPager)).setCurrentItem(3);
        // recreate() destroys and rebuilds the activity as a rotation would and returns a new
        // instance. The toggle must still refresh the hotel list in that instance.
        ApprovalOrderListActivity activity = controller.recreate().get();
        await(() -> rows(activity) == 2);
        activity.findViewById(R.id.toolbar_menu).performClick();
        await(() -> rows(activity) == 1);
    }

    private static int orders(ListView list) {
        // The cast assumes the list wraps its adapter in a HeaderViewListAdapter, which ListView
        // does once header or footer views are added.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theHotelTabListsPendingOrApprovedOrders() {
        ApprovalOrderListActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        await(() -> rows(activity) == 2);

        activity.findViewById(R.id.toolbar_menu).performClick();
        await(() -> rows(activity) == 1);
        ListView list = activity.findViewById(R.id.list_view);
        // The list is measured and laid out at 480 by 800 so its row views exist. Child 0 and
        // position 0 are the header, so child 1 and position 1 are the first order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(1);
        assertEquals("杭州西湖国宾馆", text(row, R.id.hotel_name_text));
        assertEquals("预订日期：2030-01-05", text(row, R.id.order_id_and_book_time));
        assertEquals("￥1280", text(row, R.id.price_text));
        assertEquals("已支付", text(row, R.id.status_text));
        assertEquals("王强", text(row, R.id.applicants));
        assertEquals("共1人", text(row, R.id.total_person));

        list.performItemClick(row, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApprovalHotelOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A detail opened from the approved list must receive EXTRAS_AUDITED as true and the order
        // itself as a Serializable extra.
        assertTrue(detail.getBooleanExtra(ApprovalOrderListActivity.EXTRAS_AUDITED, false));
        assertTrue(detail.getSerializableExtra("EXTRA_ORDER") != null);
    }
}
