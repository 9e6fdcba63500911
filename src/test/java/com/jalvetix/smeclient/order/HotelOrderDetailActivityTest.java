/*
 * Exercises the hotel order detail screen for orders kept in server.state(). It checks the fields
 * and price breakdown, that only the orderer of an unpaid order sees the pay button, and how
 * paying and cancelling change the employee's balance. open builds the screen with an explicit
 * intent and waits for the status text. The tests then press buttons, answer the dialogs that
 * follow and poll until the server record or the screen shows the new status. One test adds a
 * second order with a first-night cancellation fee, so cancelling it must pass through an extra
 * confirmation.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HotelOrderDetailActivityTest extends StandInTest {

    private static HotelOrderDetailActivity open(String orderId) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HotelOrderDetailActivity.class).putExtra("EXTRA_ORDER_ID", orderId);
        HotelOrderDetailActivity a = Robolectric.buildActivity(HotelOrderDetailActivity.class, start).setup().get();
        // The wait needs the status text, so an order id that makes the screen finish without
        // showing one would leave this wait unmet.
        await(() -> text(a, R.id.status_text).length() > 0);
        return a;
    }

    private static String text(HotelOrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(HotelOrderDetailActivity a, int id) {
        // Returns the raw visibility constant so callers can tell GONE from INVISIBLE.
        return a.findViewById(id).getVisibility();
    }

    private static double balance() {
        // Reads the balance of employee 10001, the record that paying and refunding change.
        return server.state().byId("employees", "10001").path("balance").asDouble();
    }

    @Test
    public void theDetailShowsTheOrderAndItsPriceBreakdown() {
        signIn("13800000001", "123456");
        HotelOrderDetailActivity a = open("2002");
        // Joining the twelve texts with | lets one assertion cover them all. At 880 per night for
        // one night and one room, the total is 880.
        assertEquals("订单号：HO20300115001|上海外滩精品酒店|江景大床房|上海市黄浦区中山东一路18号|1月15日|1月16日|￥880/晚|1间|张伟 |13800000001|总价：￥880|已确认",
                String.join("|", text(a, R.id.order_no_text), text(a, R.id.hotel_name_text), text(a, R.id.room_type_text),
                        text(a, R.id.hotel_adress_text), text(a, R.id.arrive_date_text), text(a, R.id.depart_date_text),
                        text(a, R.id.unit_price_text), text(a, R.id.room_num_text), text(a, R.id.person_text),
                        text(a, R.id.phone_text), text(a, R.id.price_text), text(a, R.id.status_text)));
        // Order 2002 carries no business application number, so that line is GONE, not blank.
        assertEquals(View.GONE, shown(a, R.id.order_biz_no_text));
        a.findViewById(R.id.price_detail_image).performClick();
        TextView breakdown = ShadowDialog.getLatestDialog().findViewById(R.id.room_price_text);
        assertEquals("￥880 × 1晚 × 1间", breakdown.getText().toString());
        // Four more orders are opened, and only their departure dates are compared.
        assertEquals("3月04日|2月21日|2月23日|1月27日", String.join("|", text(open("6001"), R.id.depart_date_text),
                text(open("7101"), R.id.depart_date_text), text(open("7102"), R.id.depart_date_text), text(open("7103"), R.id.depart_date_text)));
    }

    @Test
    public void onlyTheOrdererOfAnUnpaidOrderMayPayItAndPayingUsesTheBalance() {
        // Before any screen loads it, order 2002 is made unpaid on the server: status 2 and the
        // first passenger's accountPaid set to false.
        ObjectNode order = server.state().order("HOTEL", "2002");
        order.put("statusCode", "2").put("statusName", "待支付");
        ((ObjectNode) order.path("passengers").get(0)).put("accountPaid", false);
        // The other account did not place the order, so it sees neither pay nor cancel.
        signIn("13800000002", "654321");
        HotelOrderDetailActivity other = open("2002");
        assertEquals(View.GONE, shown(other, R.id.pay_button));
        assertEquals(View.GONE, shown(other, R.id.unsubscribe_button));

        signIn("13800000001", "123456");
        HotelOrderDetailActivity a = open("2002");
        assertEquals(View.VISIBLE, shown(a, R.id.pay_button));
        assertEquals(View.GONE, shown(a, R.id.unsubscribe_button));
        a.findViewById(R.id.pay_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "已确认".equals(order.path("statusName").asText()));
        // Paying moves the 880 charge off the balance, leaving 4120.
        assertEquals(4120, balance(), 0);
    }

    @Test
    public void cancellingRefundsWhatWasPaidAndAFeeIsConfirmedFirst() {
        JsonNode seed = server.state().order("HOTEL", "2002");
        // Order 2003 copies 2002 with a different hotel, room and rate and a price of 520. That
        // rate's cancellation charges the first night.
        ObjectNode noFreeCancel = seed.deepCopy();
        noFreeCancel.put("id", "2003").put("hotelId", "2001").put("roomCode", "R2001").put("rateCode", "RT2001").put("unitPrice", 520.0);
        ((ObjectNode) noFreeCancel.path("passengers").get(0)).put("price", 520.0).put("accountPayAmount", 520.0);
        server.state().list("hotelOrders").add(noFreeCancel);
        signIn("13800000001", "123456");

        HotelOrderDetailActivity a = open("2002");
        a.findViewById(R.id.unsubscribe_button).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.reason)).setText("行程取消");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Order 2002 cancels without a fee. It refunds the 880 paid, raising the balance to 5880,
        // and the screen stays open with the cancel button hidden.
        await(() -> "已取消".equals(text(a, R.id.status_text)));
        assertEquals("退订申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(a, R.id.unsubscribe_button));
        assertFalse(a.isFinishing());
        assertEquals("已取消", seed.path("statusName").asText());
        assertEquals(5880, balance(), 0);

        HotelOrderDetailActivity b = open("2003");
        b.findViewById(R.id.unsubscribe_button).performClick();
        AlertDialog form2 = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form2.findViewById(R.id.reason)).setText("行程取消");
        form2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For order 2003, submitting the reason brings up a second dialog, detected as a new
        // latest AlertDialog. The order stays uncancelled until that dialog is accepted.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != form2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该房型取消将收取首晚房费520元，是否确认退订？", shadowOf(confirm).getMessage().toString());
        assertTrue(!"已取消".equals(noFreeCancel.path("statusName").asText()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "已取消".equals(text(b, R.id.status_text)));
        assertEquals("已取消", noFreeCancel.path("statusName").asText());
        // Paying 520 and being charged a 520 first-night fee refunds nothing, so the balance stays
        // at 5880.
        assertEquals(5880, balance(), 0);
    }
}
