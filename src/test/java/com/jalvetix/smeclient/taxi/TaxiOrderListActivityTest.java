/*
 * Tests TaxiOrderListActivity's two tabs, car orders and charter orders. Both load orders page by
 * page from the server. Each row shows pay and cancel buttons according to its status, and
 * cancelling goes through a confirm dialog to the server. A row opens its detail for a result and
 * the list reloads afterwards. The empty view and the menu's first item also reload the list.
 * open() waits with settle() after setup, so the first page is in place before a test reads rows.
 */
package com.jalvetix.smeclient.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.taxi.ZhuancheOrderResult;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TaxiOrderListActivityTest extends StandInTest {

    private TaxiOrderListActivity open(String account, String password) {
        signIn(account, password);
        TaxiOrderListActivity activity = Robolectric.buildActivity(TaxiOrderListActivity.class).setup().get();
        settle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.taxi_order_list);
    }

    private static View row(Activity activity, int position) {
        // Asks the adapter for a fresh view of the row, so the row reflects the adapter's current
        // data rather than a laid-out child.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row and stops there. */
    private static void scrollToEnd(Activity activity) {
        ListView list = list(activity);
        // Laying the list out 20000 pixels tall places every loaded row on screen, so the last row
        // counts as visible when the list goes idle; the idle call is what triggers loading the
        // next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void confirmCancel(Activity activity, int position) {
        row(activity, position).findViewById(R.id.taxi_order_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertButtons(Activity activity, int[][] expected) {
        // Each entry is {row position, expected pay visibility, expected cancel visibility}.
        for (int[] e : expected) {
            assertEquals(e[1], row(activity, e[0]).findViewById(R.id.taxi_order_pay).getVisibility());
            assertEquals(e[2], row(activity, e[0]).findViewById(R.id.taxi_order_cancel).getVisibility());
        }
    }

    @Test
    public void eachTabListsItsOrdersPageByPage() {
        TaxiOrderListActivity activity = open("13800000002", "654321");
        // The first page holds 10 orders; scrolling to the end loads the 11th.
        assertEquals(10, list(activity).getCount());
        View first = row(activity, 0);
        assertEquals("上海-接机", text(first, R.id.taxi_order_title));
        assertEquals("¥ 86.0", text(first, R.id.taxi_order_price));
        assertEquals("虹桥机场T2 上车", text(first, R.id.taxi_order_place));
        assertEquals("待支付", text(first, R.id.taxi_order_status));
        assertEquals("03月15日 14:30 舒适型", text(first, R.id.taxi_order_time_type));
        assertEquals("上海-送车", text(row(activity, 1), R.id.taxi_order_title));
        scrollToEnd(activity);
        await(() -> list(activity).getCount() == 11);
        // A second scroll after the last order loads nothing more: settle() lets any request run,
        // and the count stays at 11.
        scrollToEnd(activity);
        settle();
        assertEquals(11, list(activity).getCount());

        activity.findViewById(R.id.taxi_order_tab_zuc).performClick();
        await(() -> list(activity).getCount() == 10);
        assertEquals("上海1日包车", text(row(activity, 0), R.id.taxi_order_title));
        assertEquals("¥ 680.0", text(row(activity, 0), R.id.taxi_order_price));
        assertEquals("杭州半日包车", text(row(activity, 1), R.id.taxi_order_title));
        scrollToEnd(activity);
        await(() -> list(activity).getCount() == 11);
    }

    @Test
    public void cancelAsksThenCancelsOnTheServer() {
        TaxiOrderListActivity activity = open("13800000002", "654321");
        confirmCancel(activity, 0);
        await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status code 3 is what the server records for a cancelled car order.
        assertEquals("3", server.state().order("ZHUANCHE", "5001").path("statusCode").asText());
        await(() -> "已取消".equals(text(row(activity, 0), R.id.taxi_order_status)));
        // A cancelled row no longer offers cancel.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.taxi_order_cancel).getVisibility());

        activity.findViewById(R.id.taxi_order_tab_zuc).performClick();
        await(() -> "上海1日包车".equals(text(row(activity, 0), R.id.taxi_order_title)));
        confirmCancel(activity, 0);
        // The charter tab reports success with its own toast text, different from the car-order
        // one.
        await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消", server.state().order("CHARTERBUS", "5101").path("statusName").asText());
    }

    @Test
    public void payAndCancelShowByStatusAndPayOpensThePayChannels() {
        TaxiOrderListActivity activity = open("13800000002", "654321");
        // 专车: 10 待支付, 1 待派车, 11 服务中
        assertButtons(activity, new int[][]{{0, View.VISIBLE, View.VISIBLE}, {1, View.GONE, View.VISIBLE}, {2, View.GONE, View.GONE}});
        row(activity, 0).findViewById(R.id.taxi_order_pay).performClick();
        assertEquals("支付渠道", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        activity.findViewById(R.id.taxi_order_tab_zuc).performClick();
        await(() -> "上海1日包车".equals(text(row(activity, 0), R.id.taxi_order_title)));
        // 包车: 1 待支付, 2 已支付, 4 已完成
        assertButtons(activity, new int[][]{{0, View.VISIBLE, View.VISIBLE}, {1, View.GONE, View.VISIBLE}, {2, View.GONE, View.GONE}});
    }

    @Test
    public void theDetailOpensForAResultAndTheListReloadsAfterIt() {
        TaxiOrderListActivity activity = open("13800000002", "654321");
        row(activity, 0).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        // The detail is started with request code 101, and the row's order travels as a
        // serializable extra.
        assertEquals(101, detail.requestCode);
        assertEquals(5001, ((ZhuancheOrderResult.ZhuancheOrder) detail.intent.getSerializableExtra("taxi_order_detail_zc")).id);
        assertEquals("订单详情", Robolectric.buildActivity(TaxiOrderDetailActivity.class, detail.intent).setup().get()
                .getSupportActionBar().getTitle().toString());

        server.state().order("ZHUANCHE", "5001").put("statusCode", "1").put("statusName", "待派车");
        // Even a cancelled result reloads the list, so the status changed on the server shows up
        // in the row.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        await(() -> "待派车".equals(text(row(activity, 0), R.id.taxi_order_status)));
    }

    @Test
    public void theEmptyViewAndTheRefreshItemReload() {
        // With the only order for this account marked as a business order, the list comes back
        // empty and shows the empty view.
        server.state().order("ZHUANCHE", "5013").put("forBusiness", true);
        TaxiOrderListActivity activity = open("13800000001", "123456");
        View empty = activity.findViewById(R.id.taxi_order_list_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        server.state().order("ZHUANCHE", "5013").put("forBusiness", false);
        // Tapping the empty view reloads the list, and the order appears once it is no longer
        // marked business.
        empty.performClick();
        await(() -> list(activity).getCount() == 1);

        server.state().order("ZHUANCHE", "5013").put("statusName", "已取消");
        RoboMenu menu = new RoboMenu(activity);
        // The options menu is built by hand, and its first item is the refresh, which reloads the
        // list with the new status.
        activity.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        await(() -> "已取消".equals(text(row(activity, 0), R.id.taxi_order_status)));
    }
}
