/*
 * Checks the train order list, paging and approval through `OrderListActivity` and
 * `TrainReviewOrderActivity`, against orders added to the server state. `addOrder` copies seed
 * order 3001 under a new id and creation time, and `addOrderToApprove` turns such a copy into a
 * business order that is waiting for approval. `openList` signs in, sets the business mode and
 * opens the list for order type 1, and `list` and `rows` wait for the list and read only its data
 * rows. The tests page, refresh, pay, then approve and reject from the approver's account.
 */
package com.jalvetix.smeclient.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.order.ApprovalOrderListActivity;
import com.jalvetix.smeclient.order.ApprovalOrderListActivityTest;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.train.domain.TrainOrder;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrainOrdersTest extends StandInTest {

    /** A copy of the seed order 3001 under another id, created at the given time. */
    private static ObjectNode addOrder(String id, String created) {
        // Deep-copies the seed so that changes to the new order never reach 3001. The new id also
        // forms the code, as "TR" + id.
        ObjectNode order = server.state().order("TRAIN", "3001").deepCopy();
        order.put("id", id).put("code", "TR" + id).put("createDateTime", created);
        server.state().list("trainOrders").add(order);
        return order;
    }

    /** A business order of 张伟 waiting for 李娜's approval. */
    private static void addOrderToApprove(String id, String created) {
        // Status "1" with audit status "1" is what the approver's list and review screen treat as
        // waiting for approval.
        addOrder(id, created).put("forBusiness", "Y").put("statusCode", "1").put("statusName", "待审批").put("auditStatus", "1")
                .put("requestReason", "客户会议").putArray("invalidRules").add("火车座席高于一等座");
    }

    private static ActivityController<OrderListActivity> openList(String account, String password, boolean business) {
        signIn(account, password);
        SmeCache.setBusiness(business);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("EXTRA_ORDER_TYPE", 1);
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup();
    }

    private static ListView list(OrderListActivity activity) {
        // The list view shows up only after the list screen has loaded, so the test waits for it.
        await(() -> activity.findViewById(R.id.list_view) != null);
        return activity.findViewById(R.id.list_view);
    }

    private static ListAdapter rows(ListView list) {
        // Unwraps the footer adapter so that counts and positions cover orders only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListPagesRefreshesAndOffersToPayWhatIsDue() {
        for (int i = 0; i < 16; i++) {
            // Creation times 10:00 to 10:15 order the copies, and the unpaid order created the
            // next day sorts above them.
            addOrder("31" + (10 + i), String.format("2024-03-01 10:%02d", i));
        }
        ObjectNode unpaid = addOrder("3199", "2024-03-02 08:00").put("statusCode", "2").put("statusName", "待支付");
        ((ObjectNode) unpaid.path("passengers").get(0)).put("accountPaid", false);
        OrderListActivity activity = openList("13800000001", "123456", false).get();
        ListView list = list(activity);
        // A page holds 14 rows. The single footer shows that more orders remain.
        await(() -> rows(list).getCount() == 14);
        assertEquals(1, list.getFooterViewsCount());

        View first = rows(list).getView(0, null, list);
        assertEquals("2024-03-02 张伟 北京南 上海虹桥 G1 二等座 共1人 ￥568",
                String.join(" ", text(first, R.id.order_time_text), text(first, R.id.applicants), text(first, R.id.from_city_text),
                        text(first, R.id.to_city_text), text(first, R.id.train_number_text), text(first, R.id.seat_type_text),
                        text(first, R.id.passenger_count_text), text(first, R.id.total_price_text)));
        // An unpaid row hides its status and shows a pay button that opens a dialog. A ticketed
        // row shows its status and no pay button.
        assertEquals(View.GONE, first.findViewById(R.id.order_status_text).getVisibility());
        View second = rows(list).getView(1, null, list);
        assertEquals("已出票", text(second, R.id.order_status_text));
        assertEquals(View.GONE, second.findViewById(R.id.pay_button).getVisibility());
        first.findViewById(R.id.pay_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The second page brings the last 5 orders. With nothing left to load, the footer is
        // removed.
        await(() -> rows(list).getCount() == 19);
        assertEquals(0, list.getFooterViewsCount());

        pullToRefresh(list);
        // A pull-to-refresh drops back to the first page of 14.
        await(() -> rows(list).getCount() == 14);

        list.performItemClick(null, 2, 0);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainReviewOrderActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("3125", ((TrainOrder) review.getSerializableExtra("EXTRA_ORDER")).getId());
    }

    @Test
    public void theFooterOffersTheNextPageAgainAfterALoadAndARetryAfterAFailure() {
        for (int i = 0; i < 30; i++) {
            addOrder("31" + (10 + i), String.format("2024-03-01 10:%02d", i));
        }
        OrderListActivity activity = openList("13800000001", "123456", false).get();
        ListView list = list(activity);
        // 30 orders leave more after two pages (14 + 14 = 28), so the footer stays and reads
        // "click to load more" again.
        await(() -> rows(list).getCount() == 14);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        await(() -> rows(list).getCount() == 28);
        assertEquals("点击加载更多", text(footer, R.id.foot_message));
        assertEquals(View.GONE, footer.findViewById(R.id.progressbar).getVisibility());

        withServerDown(() -> {
            footer.performClick();
            // A failed page load turns the footer into a retry prompt, and its progress bar is
            // hidden again afterwards.
            await(() -> "加载失败，点击重试".equals(text(footer, R.id.foot_message)));
            return null;
        });
        assertEquals(View.GONE, footer.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void theApproverApprovesOrRejectsFromTheList() {
        addOrderToApprove("3201", "2030-03-01 09:00");
        addOrderToApprove("3202", "2030-03-01 10:00");
        ActivityController<OrderListActivity> controller = openList("13800000002", "654321", true);
        ListView list = list(controller.get());
        await(() -> rows(list).getCount() == 3);

        // Position 1 opens 3202, the later created of the two orders. Once it is approved it
        // leaves the list, so position 1 then opens 3201.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        TrainReviewOrderActivity review = Robolectric.buildActivity(TrainReviewOrderActivity.class, intent).setup().get();
        assertEquals("申请理由：客户会议", ((TextView) review.findViewById(R.id.request_reason)).getText().toString());
        assertEquals("火车座席高于一等座", ((TextView) review.findViewById(R.id.invalid_rule)).getText().toString());
        assertEquals("北京南-上海虹桥 ￥568 张伟", ((TextView) review.findViewById(R.id.from_to)).getText() + " "
                + ((TextView) review.findViewById(R.id.price)).getText() + " " + ((TextView) review.findViewById(R.id.applicants_name)).getText());
        review.findViewById(R.id.order_approve_button).performClick();
        await(review::isFinishing);
        assertEquals("审批完成", ShadowToast.getTextOfLatestToast());
        assertEquals("待支付", server.state().order("TRAIN", "3202").path("statusName").asText());

        // Pausing and resuming reloads the list, which drops the approved order.
        controller.pause().resume();
        await(() -> rows(list).getCount() == 2);
        list.performItemClick(null, 1, 0);
        review = Robolectric.buildActivity(TrainReviewOrderActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        review.findViewById(R.id.order_reject_button).performClick();
        AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reject.findViewById(R.id.reason_edit)).setText("改乘二等座");
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(review::isFinishing);
        ObjectNode rejected = server.state().order("TRAIN", "3201");
        assertEquals("已取消", rejected.path("statusName").asText());
        assertEquals("改乘二等座", rejected.path("rejectReason").asText());
        ApprovalOrderListActivity approvals = Robolectric.buildActivity(ApprovalOrderListActivity.class).setup().get();
        // Checks that the approvals screen's badge at index 2 shows 1 after the rejection.
        await(() -> "1".equals(ApprovalOrderListActivityTest.badge(approvals, 2).getText().toString()));
    }

    @Test
    public void aReviewOfAnOrderNoLongerWaitingIsRefusedAndTheScreenStays() {
        addOrderToApprove("3201", "2030-03-01 09:00");
        ActivityController<OrderListActivity> controller = openList("13800000002", "654321", true);
        ListView list = list(controller.get());
        await(() -> rows(list).getCount() == 2);
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        TrainReviewOrderActivity review = Robolectric.buildActivity(TrainReviewOrderActivity.class, intent).setup().get();
        // The order stops waiting after the review screen has loaded it, so the server refuses the
        // approval, and the screen stays open with the status unchanged.
        server.state().order("TRAIN", "3201").put("statusCode", "14").put("statusName", "已取消");
        review.findViewById(R.id.order_approve_button).performClick();
        await(() -> "订单不在待审批状态".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        assertEquals("已取消", server.state().order("TRAIN", "3201").path("statusName").asText());
    }
}
