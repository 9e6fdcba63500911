package com.jalvetix.sme.dongfeng.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvetix.smeclient.StandInTest;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class WXPayEntryActivityTest extends StandInTest {

    /** The entry screen as the WeChat app starts it with a pay result, after a hotel order's WeChat pay began on its detail screen. */
    private static WXPayEntryActivity result(int errCode) {
        // The cache is filled before the screen is built, so the values are in place when setup
        // runs onCreate.
        SmeCache.setPayFromDetail(true);
        SmeCache.setPayOrderId(Collections.singletonList("6001"));
        SmeCache.setPayOrderType("SME_HOTEL_ORDER");
        // Only the error code extra is set; no other response fields go into the intent.
        Intent intent = new Intent().putExtra("_wxapi_baseresp_errcode", errCode);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aPaidResultIsCheckedWithTheServerThenTheOrderListOpens() {
        signIn("13800000001", "123456");
        // WeChat's notice of the payment has reached the server.
        for (JsonNode p : server.state().order("HOTEL", "6001").path("passengers")) ((ObjectNode) p).put("cashPaid", true);
        WXPayEntryActivity activity = result(BaseResp.ErrCode.ERR_OK);

        // The server check answers off the main thread, so await keeps idling the looper until the
        // screen finishes.
        await(activity::isFinishing);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("EXTRA_ORDER_TYPE", -1));
    }

    @Test
    public void aPaymentTheServerNeverRecordsEndsTheWaitWithAMessage() {
        signIn("13800000001", "123456");
        WXPayEntryActivity activity = result(BaseResp.ErrCode.ERR_OK);

        await(() -> {
            // Each pass moves the main looper's clock on by one second, so delayed re-checks come
            // due without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.isFinishing();
        });
        assertEquals("下单失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCancelledResultSaysSoAndOpensTheOrderList() {
        // There is no sign-in and no await: the assertions right after setup show that a cancel
        // finishes the screen without a server reply.
        WXPayEntryActivity activity = result(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(activity.isFinishing());
        assertEquals("已取消微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("EXTRA_ORDER_TYPE", -1));
    }
}
