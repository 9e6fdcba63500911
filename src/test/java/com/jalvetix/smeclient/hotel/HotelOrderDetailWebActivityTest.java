/*
 * Starts the hotel order web page on a blank URL and drives it from the Java side. A call on the
 * page's native bridge opens the hotel tab of the order list. The options menu's first item sends
 * the text held in HybridCache as an SMS. It signs no one in and uses only the plain Robolectric
 * runner.
 */
package com.jalvetix.smeclient.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvetix.smeclient.common.hybrid.HybridActivity;
import com.jalvetix.smeclient.common.hybrid.HybridCache;
import com.jalvetix.smeclient.user.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HotelOrderDetailWebActivityTest {

    @Test
    public void thePageRoutesToTheNativeOrderListAndTheMenuSendsTheOrderSms() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HotelOrderDetailWebActivity.class)
                .putExtra("url", "about:blank").putExtra("title", "酒店订单详情");
        HotelOrderDetailWebActivity a = Robolectric.buildActivity(HotelOrderDetailWebActivity.class, start).setup().get();
        // The WebView is taken as the first child of the content view, so the activity must place
        // it there as its root.
        WebView page = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((HybridActivity.Bridge) shadowOf(page).getJavascriptInterface("native")).gotoNative("order_list", "type=hotel");
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        // Order type 2 is the hotel tab, matching the type=hotel argument given to the bridge.
        assertEquals(2, list.getIntExtra("EXTRA_ORDER_TYPE", 0));

        // Stored after setup, so the SMS text is read from the cache no earlier than menu
        // creation.
        HybridCache.put("sms_tickets", "您预订的上海外滩精品酒店1月15日入住");
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // The SMS app is reached through this MIME type, with the text in the sms_body extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("您预订的上海外滩精品酒店1月15日入住", sms.getStringExtra("sms_body"));
    }
}
