/*
 * Drives PlaceOrder.confirmOrder and PlaceOrder.payOrder from a flight fill-order screen. Each
 * test checks the screen that opens next and the order and employee records in the server state. A
 * test signs in through screen(), adjusts server data, calls PlaceOrder and answers the dialog
 * that appears. It then waits in next() for the started activity, because the payment answer
 * arrives on a worker thread. Whether the signed-in employee's company has a settle period decides
 * whether confirming skips payment.
 */
package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.flight.FillFlightOrderActivity;
import com.jalvetix.smeclient.flight.FillNationFlightOrderActivity;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class PayOrderTest extends StandInTest {

    /** The fill-order screen of a flight, which confirms or pays an order through PlaceOrder. */
    private FillFlightOrderActivity screen() {
        signIn("13800000001", "123456");
        Intent intent = new Intent().putExtra(FillNationFlightOrderActivity.EXTRA_FLIGHT,
                PlaceOrderFlightBookingTest.flight("CA1501", "Y", "2030-02-01"));
        return Robolectric.buildActivity(FillFlightOrderActivity.class, intent).setup().get();
    }

    private static JsonNode employee(String id) {
        return server.state().byId("employees", id);
    }

    /** The next screen opened, awaited (the Alipay answer comes from a worker thread). */
    private static Intent next(BaseActivity activity) {
        // A lambda cannot assign a local, so this one-element array carries the intent out of the
        // await condition. getNextStartedActivity removes what it returns, so the condition keeps
        // what it saw instead of asking a second time.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aSettlePeriodBusinessOrderIsConfirmedWithoutPaying() {
        ((ObjectNode) server.state().byId("employees", "10001")).put("belongCompanySettlePeriod", "30");
        FillFlightOrderActivity screen = screen();
        SmeCache.setBusiness(true);
        PlaceOrder.confirmOrder(screen, "6003", PlaceOrder.SME_FLIGHT_ORDER);

        // The right button becomes visible only once the result dialog has finished showing, so
        // the test waits for that before reading the text.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.whole_screen_right_button).isShown());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("订单提交成功", ((TextView) done.findViewById(R.id.whole_screen_text)).getText().toString());
        done.findViewById(R.id.whole_screen_right_button).performClick();
        // Order type 0 is what the order list receives after a flight order here; the train detail
        // test sees 1.
        assertEquals(0, next(screen).getIntExtra("EXTRA_ORDER_TYPE", -1));
        JsonNode order = server.state().order("FLIGHT", "6003");
        assertTrue(order.path("confirmed").asBoolean());
        assertEquals("已支付", order.path("statusName").asText());
        // The balance still reads 5000, so the order counts as paid without anything being drawn
        // from the employee.
        assertEquals(5000.0, employee("10001").path("balance").asDouble(), 0);
    }

    @Test
    public void withoutASettlePeriodConfirmGoesToAlipayAndTheOrderStaysUnpaid() {
        FillFlightOrderActivity screen = screen();
        SmeCache.setBusiness(true);
        PlaceOrder.confirmOrder(screen, "6004", PlaceOrder.SME_FLIGHT_ORDER);

        // Item 0 of the channel list is the Alipay channel. The order is confirmed, but its status
        // stays unpaid afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, next(screen).getIntExtra("EXTRA_ORDER_TYPE", -1));
        JsonNode order = server.state().order("FLIGHT", "6004");
        assertTrue(order.path("confirmed").asBoolean());
        assertEquals("待支付", order.path("statusName").asText());
    }

    @Test
    public void anOrderWithNothingLeftToPayGetsNoPayToken() {
        FillFlightOrderActivity screen = screen();
        ((ObjectNode) server.state().order("FLIGHT", "6004").path("passengers").get(0)).put("cashPaid", true);
        PlaceOrder.payOrder(screen, "6004", PlaceOrder.SME_FLIGHT_ORDER);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> "订单无需支付".equals(ShadowToast.getTextOfLatestToast()));
        // settle() lets queued work run first, so the null check proves that no screen was started
        // rather than that none had started yet.
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
