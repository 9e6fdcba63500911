package com.jalvetix.smeclient.common.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalvetix.smeclient.user.OrderListActivity;

import java.util.Arrays;

/**
 * Opens the screen of a route. The one route the app uses, "order_list", is the native order list.
 */
public class HybridRouterController {
    private static final String ROUTE_ORDER_LIST = "order_list";

    private final Activity mActivity;

    public HybridRouterController(Activity activity) {
        mActivity = activity;
    }

    /** Opens the order list on the tab of the params' type (see HybridRouteParamBuilder.buildOrderList). */
    public void handleGotoForNative(String route, String params) {
        if (ROUTE_ORDER_LIST.equals(route)) {
            String type = Uri.parse("?" + params).getQueryParameter("type");
            Intent intent = new Intent(mActivity, OrderListActivity.class);
            // 0 flight, 1 train, 2 hotel
            intent.putExtra("EXTRA_ORDER_TYPE", Math.max(0, Arrays.asList("flight", "train", "hotel").indexOf(type)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }

    /** Goes back to the route's screen already in the stack, closing the screens above it. */
    public void handleBack(String route) {
        if (ROUTE_ORDER_LIST.equals(route)) {
            Intent intent = new Intent(mActivity, OrderListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivity(intent);
        }
        mActivity.finish();
    }
}
