package com.jalvetix.smeclient.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.PaymentPreviewDialogBuilder;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.ruixiatrip.sme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayOrderTest extends StandInTest {

    /** An order screen's pay part, as the hotel and train detail screens implement it. */
    public static class PayScreen extends BaseActivity implements OrderDetailDelegate {
        String type = "HOTEL";
        final PayOrderFlow flow = new PayOrderFlow.Default(this);
        List<PassengerPayAmountData> data;
        int orderId;

        @Override
        public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
            PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
            param.setOrderId(orderId);
            param.setOrderType(type);
            param.setOrdererId(SmeCache.getLoginUser().id);
            param.setPassengers(data);
            return param;
        }

        @Override
        public void cachePayAmountData(List<PassengerPayAmountData> data) {
            this.data = data;
        }

        @Override
        public double getAccountPayAmount() {
            double amount = 0;
            for (PassengerPayAmountData pay : data) if (!pay.isHasDeductAccountPay()) amount += pay.getAccountPayAmount();
            return amount;
        }

        @Override
        public double getCashPayAmount() {
            double amount = 0;
            for (PassengerPayAmountData pay : data) if (!pay.isHasAlipayAmount()) amount += pay.getCashPayAmount();
            return amount;
        }

        @Override
        public void previewPayment() {
            new PaymentPreviewDialogBuilder(this).setData(data).setCancelable(false)
                    .setPositiveButton(R.string.now_pay, (d, w) -> flow.payConfirm(orderId))
                    .setNegativeButton(R.string.give_up, null).show();
        }

        @Override
        public void cashPayStart(int orderId) {
            PlaceOrder.showPayChannelDialog(this, orderId + "", "SME_" + type + "_ORDER", false);
        }

        @Override
        public void payEnd() {
            startActivity(new Intent(this, OrderListActivity.class).putExtra("EXTRA_ORDER_TYPE", "TRAIN".equals(type) ? 1 : 2));
        }

        void pay(int orderId, String code, String type) {
            this.orderId = orderId;
            this.type = type;
            flow.pay(orderId, code, type);
        }
    }

    private PayScreen screen() {
        signIn("13800000001", "123456");
        return Robolectric.buildActivity(PayScreen.class).setup().get();
    }

    private static JsonNode employee(String id) {
        return server.state().byId("employees", id);
    }

    /** The next screen opened, awaited (the Alipay answer comes from a worker thread). */
    private static Intent next(BaseActivity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static AlertDialog preview() {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theBalancePaysTheWholeShareAndTheOrderIsPaid() {
        PayScreen screen = screen();
        screen.pay(6001, "HO20240302601", "HOTEL");
        AlertDialog preview = preview();
        assertEquals("张伟", ((TextView) preview.findViewById(R.id.name)).getText().toString());
        assertEquals("待付 ¥960", ((TextView) preview.findViewById(R.id.account)).getText().toString());

        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent list = next(screen);
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("EXTRA_ORDER_TYPE", -1));
        JsonNode order = server.state().order("HOTEL", "6001");
        assertEquals("已支付", order.path("statusName").asText());
        assertEquals(4040.0, employee("10001").path("balance").asDouble(), 0);
        JsonNode log = server.state().list("balanceLogs").get(server.state().list("balanceLogs").size() - 1);
        assertEquals("HO20240302601", log.path("orderCode").asText());
        assertEquals(-960.0, log.path("amount").asDouble(), 0);
    }

    @Test
    public void theCashShareGoesToAlipayAndUnpaidLeavesTheOrderUnpaid() {
        PayScreen screen = screen();
        screen.pay(6002, "TR20240305602", "TRAIN");
        AlertDialog preview = preview();
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付渠道", shadowOf(channels).getTitle().toString());
        assertEquals(1, channels.getListView().getCount());
        assertEquals(4447.0, employee("10001").path("balance").asDouble(), 0);

        shadowOf(channels).clickOnItem(0);
        Intent list = next(screen);
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("EXTRA_ORDER_TYPE", -1));
        JsonNode order = server.state().order("TRAIN", "6002");
        assertEquals("待支付", order.path("statusName").asText());
        assertFalse(order.path("passengers").get(1).path("cashPaid").asBoolean());
    }

    @Test
    public void aSettlePeriodBusinessOrderIsConfirmedWithoutPaying() {
        ((ObjectNode) server.state().byId("employees", "10001")).put("belongCompanySettlePeriod", "30");
        PayScreen screen = screen();
        SmeCache.setBusiness(true);
        PlaceOrder.confirmOrder(screen, "6003", PlaceOrder.SME_FLIGHT_ORDER);

        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.whole_screen_right_button).isShown());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("订单提交成功", ((TextView) done.findViewById(R.id.whole_screen_text)).getText().toString());
        done.findViewById(R.id.whole_screen_right_button).performClick();
        assertEquals(0, next(screen).getIntExtra("EXTRA_ORDER_TYPE", -1));
        JsonNode order = server.state().order("FLIGHT", "6003");
        assertTrue(order.path("confirmed").asBoolean());
        assertEquals("已支付", order.path("statusName").asText());
        assertEquals(5000.0, employee("10001").path("balance").asDouble(), 0);
    }

    @Test
    public void withoutASettlePeriodConfirmGoesToAlipayAndTheOrderStaysUnpaid() {
        PayScreen screen = screen();
        SmeCache.setBusiness(true);
        PlaceOrder.confirmOrder(screen, "6004", PlaceOrder.SME_FLIGHT_ORDER);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, next(screen).getIntExtra("EXTRA_ORDER_TYPE", -1));
        JsonNode order = server.state().order("FLIGHT", "6004");
        assertTrue(order.path("confirmed").asBoolean());
        assertEquals("待支付", order.path("statusName").asText());
    }

    @Test
    public void anOrderWithNothingLeftToPayGetsNoPayToken() {
        PayScreen screen = screen();
        ((ObjectNode) server.state().order("FLIGHT", "6004").path("passengers").get(0)).put("cashPaid", true);
        PlaceOrder.payOrder(screen, "6004", PlaceOrder.SME_FLIGHT_ORDER);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> "订单无需支付".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
