/*
 * Exercises the flight order detail screen against orders held in server.state(). It covers how
 * issued, booked and unpaid orders are shown, which actions each offers, and what confirming,
 * cancelling and paying change on the server. Each test signs in, builds the screen with an
 * EXTRA_ORDER_ID intent and waits until the status is filled or the screen finishes. Some tests
 * change an order's status fields between actions to steer the server's answer. They then check
 * toasts, the next started intent and server fields such as status, ticket codes and the employee
 * balance.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.flight.domain.FlightDetail;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.apply.ApplyDetailActivity;
import com.jalvetix.smeclient.common.WebInfoActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.database.DatabaseHelper;
import com.jalvetix.smeclient.database.HotelCity;
import com.jalvetix.smeclient.hotel.SearchHotelActivity;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FlightOrderDetailActivityTest extends StandInTest {

    private FlightOrderDetailActivity open(String orderId) {
        Intent intent = new Intent().putExtra("EXTRA_ORDER_ID", orderId);
        FlightOrderDetailActivity activity = Robolectric.buildActivity(FlightOrderDetailActivity.class, intent).setup().get();
        // The wait accepts finishing too, because an unknown order closes the screen without ever
        // filling the status.
        await(() -> text(activity, R.id.flight_detail_status).length() > 0 || activity.isFinishing());
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(FlightOrderDetailActivity activity, int id) {
        // Searching from the decor view covers the whole activity window. Dialog contents live in
        // their own windows and are read with the View overload instead.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(FlightOrderDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String started(FlightOrderDetailActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static ObjectNode order(String id) {
        // The tests put values on the returned node and expect the screen's next request to see
        // them.
        return server.state().order("FLIGHT", id);
    }

    @Test
    public void showsAnIssuedOrderWithRefundAndChange() {
        signIn("13800000001", "123456");
        FlightOrderDetailActivity activity = open("4003");

        assertEquals("订单号：FO20300225001", text(activity, R.id.flight_detail_orderid));
        assertEquals("出差申请单号：SQ20300220001", text(activity, R.id.order_biz_no_text));
        assertEquals("已出票", text(activity, R.id.flight_detail_status));
        View route = ((ViewGroup) activity.findViewById(R.id.route_layout)).getChildAt(0);
        assertEquals("08:30", text(route, R.id.depart_time_text));
        assertEquals("北京首都国际机场T3", text(route, R.id.from_station_text));
        assertEquals("中国国航 CA1501 | 空客330 | 经济舱 | 2小时10分", text(route, R.id.train_info_text));
        View passenger = ((ViewGroup) activity.findViewById(R.id.passenger_layout)).getChildAt(0);
        assertEquals("身份证 1101**********1234", text(passenger, R.id.credentials_text));
        assertEquals("票号:999-2030000001", text(passenger, R.id.ticket_code_text));
        assertEquals("20航空意外险x1", text(activity, R.id.content_text));
        // An issued order must offer refund and change but not cancel, pay or confirm.
        assertTrue(shown(activity, R.id.flight_detail_refund) && shown(activity, R.id.flight_detail_resign));
        assertFalse(shown(activity, R.id.flight_detail_cancel) || shown(activity, R.id.flight_detail_pay)
                || shown(activity, R.id.flight_detail_confirm));
    }

    @Test
    public void itsLinksOpenTheirScreens() {
        signIn("13800000001", "123456");
        // The hotel cities are cached before the screen starts so the book-hotel link can turn the
        // arrival city into a HotelCity.
        SmeCache.setHotelCityList(DatabaseHelper.instance().queryAllHotelCitiesRaw());
        FlightOrderDetailActivity activity = open("4003");

        activity.findViewById(R.id.flight_detail_price).performClick();
        // The dialog adds 1320 for one ticket and 20 for one insurance policy, giving the 1340
        // total.
        assertEquals("机票（含税费）：1320元（1人）\n航空意外险：20元 x1\n合计：1340元",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.price_detail_text));

        activity.findViewById(R.id.flight_detail_resign).performClick();
        Intent resign = shadowOf(activity).getNextStartedActivity();
        // The change screen is started with operation type 1 and the order detail passed as a
        // Serializable.
        assertEquals(1, resign.getIntExtra("extra_operation_type", -1));
        assertEquals("4003", ((FlightDetail) resign.getSerializableExtra("extra_order_detail")).getOrderId());
        activity.findViewById(R.id.order_biz_no_text).performClick();
        assertEquals(ApplyDetailActivity.class.getName(), started(activity));
        activity.findViewById(R.id.insurance_layout).performClick();
        Intent insurance = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebInfoActivity.class.getName(), insurance.getComponent().getClassName());
        assertEquals("http://localhost:18080/insurance/I001.html", insurance.getStringExtra("EXPLAIN_URL"));
        activity.findViewById(R.id.book_hotel_layout).performClick();
        Intent hotel = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchHotelActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("上海", ((HotelCity) hotel.getSerializableExtra("city")).getName());
        // Following the hotel link also switches the cache into business travel.
        assertTrue(SmeCache.isBusiness());
    }

    @Test
    public void aBookedOrderIsConfirmedAndItsTicketsIssued() {
        signIn("13800000001", "123456");
        // Order 4002 is booked but not issued, so it shows a confirmation deadline and offers
        // confirm but not pay.
        FlightOrderDetailActivity activity = open("4002");
        assertEquals("请在15:20前确认出票，否则订单将自动取消", text(activity, R.id.flight_detail_notice1));
        assertFalse(shown(activity, R.id.flight_detail_pay));

        activity.findViewById(R.id.flight_detail_confirm).performClick();
        await(activity::isFinishing);
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("已出票", order("4002").path("statusName").asText());
        // The second passenger's ticket is checked to show that tickets are not issued for the
        // first passenger only.
        assertTrue(order("4002").path("passengers").get(1).path("ticketCode").asText().startsWith("999-"));
    }

    @Test
    public void cancelWorksOnlyWhileTheOrderIsNotIssued() {
        signIn("13800000001", "123456");
        FlightOrderDetailActivity activity = open("4002");
        // Code 5 is the issued code used later in this file. Setting it after the screen has
        // loaded makes the cancel request fail while the button is still shown.
        order("4002").put("statusCode", "5");
        activity.findViewById(R.id.flight_detail_cancel).performClick();
        await(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // With code 4 the cancel goes through, the screen finishes and the server stores code 9.
        order("4002").put("statusCode", "4");
        activity.findViewById(R.id.flight_detail_cancel).performClick();
        await(activity::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("9", order("4002").path("statusCode").asText());
    }

    @Test
    public void anOrderAwaitingPaymentIsPaidFromTheBalance() {
        signIn("13800000001", "123456");
        FlightOrderDetailActivity activity = open("4001");
        assertEquals("请在2030-01-10 09:30前完成支付，以免耽误出行", text(activity, R.id.flight_detail_notice1));

        activity.findViewById(R.id.flight_detail_pay).performClick();
        // The confirmation appears after an asynchronous step, so the test polls for the support
        // AlertDialog before pressing its positive button.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "出票中".equals(order("4001").path("statusName").asText()));
        // peekNextStartedActivity waits without removing the intent, so started() below can still
        // read it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderListActivity.class.getName(), started(activity));
        // The employee's balance is read back to show that the payment was taken from the account
        // balance.
        assertEquals(3680.0, server.state().byId("employees", "10001").path("balance").asDouble(), 0);
    }

    @Test
    public void anOrderIssuedSinceTheLastVisitOffersRefundAndChange() {
        signIn("13800000001", "123456");
        // The controller is kept so the same screen can be paused and resumed once the server
        // order changes.
        ActivityController<FlightOrderDetailActivity> controller = Robolectric.buildActivity(FlightOrderDetailActivity.class,
                new Intent().putExtra("EXTRA_ORDER_ID", "4001")).setup();
        FlightOrderDetailActivity activity = controller.get();
        await(() -> text(activity, R.id.flight_detail_status).length() > 0);
        assertFalse(shown(activity, R.id.flight_detail_refund) || shown(activity, R.id.flight_detail_resign));

        order("4001").put("statusCode", "5").put("statusName", "已出票");
        // Resuming must reload the order, because the screen has to pick up the issued status and
        // switch its buttons.
        controller.pause().resume();
        await(() -> "已出票".equals(text(activity, R.id.flight_detail_status)));
        assertTrue(shown(activity, R.id.flight_detail_refund) && shown(activity, R.id.flight_detail_resign));
        assertFalse(shown(activity, R.id.flight_detail_pay));
    }

    @Test
    public void onlyTheOrdererGetsActionsAndAnUnknownOrderCloses() {
        signIn("13800000002", "654321");
        FlightOrderDetailActivity activity = open("4001");
        // This account did not place order 4001, so the whole actions area stays hidden.
        assertFalse(shown(activity, R.id.flight_detail_ops_layout));

        // No order 4999 exists, so the screen shows a not-found toast and finishes.
        FlightOrderDetailActivity unknown = open("4999");
        assertTrue(unknown.isFinishing());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
