/*
 * Receives the payment result that the IWXAPI SDK delivers to this activity, both when it is
 * launched and when a later intent arrives, and turns that result into a next step. onResp maps
 * the pay order type saved in SmeCache to a query string. On success it asks the server for the
 * order's payment status; on cancel, denial or any other code it shows a prompt and finishes.
 * GetWxPayOrderStatusListener repeats that status query after failures and finishes the activity
 * on success, on an exception or when the retries run out. When the payment began on an order
 * detail screen, every outcome except the exception path also opens the matching order list.
 */
package com.jalvetix.sme.dongfeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.sme.dongfeng.R;
import com.jalvetix.smeclient.common.LoadingBuilder;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.jalvetix.smeclient.taxi.TaxiOrderListActivity;
import com.jalvetix.taxi.EmptyResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;

    private LoadingBuilder loadingBuilder;

    /**
     * Query string sent with the status request and used to pick the list screen. It keeps its
     * previous value, null on the first call, when the cached pay order type matches none of the
     * five known types.
     */
    private String mOrderType;

    /**
     * Limit on failed status queries. With 10, the first query and nine retries run, separated by
     * nine one-second waits, before the listener gives up.
     */
    private static final int STATUS_QUERY_TRIES = 10;

    /**
     * Shared by every listener instance, because each retry creates a new listener but all of them
     * update this outer field. Nothing resets it, so the count carries over every onResp on this
     * instance.
     */
    private int mStatusQueries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXPayEntryActivity onCreate");
        // The API object must exist before handleIntent is called. onNewIntent reuses it and so
        // depends on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, SmeCache.getWeixinAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery rather than the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WxPay resp.errCode = " + resp.errCode);
        // Zero means no prompt. Only the ERR_OK branch leaves it at zero, which keeps the activity
        // open until the status listener finishes it.
        int promptId = 0;

        // Flight, train and hotel map to names that also choose a tab in OrderListActivity. Bus
        // and charterBus lead to TaxiOrderListActivity unless PlaceOrder.mH5TaxiPayOrder is set.
        if (PlaceOrder.SME_FLIGHT_ORDER.equals(SmeCache.getPayOrderType())) {
            mOrderType = "flight";
        } else if (PlaceOrder.SME_TRAIN_ORDER.equals(SmeCache.getPayOrderType())) {
            mOrderType = "train";
        } else if (PlaceOrder.SME_HOTEL_ORDER.equals(SmeCache.getPayOrderType())) {
            mOrderType = "hotel";
        } else if (PlaceOrder.SME_TAXI_BUS_ORDER.equals(SmeCache.getPayOrderType())) {
            mOrderType = "bus";
        } else if (PlaceOrder.SME_TAXI_CHARTER_ORDER.equals(SmeCache.getPayOrderType())) {
            mOrderType = "charterBus";
        }

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The dialog is created only on this path, and the status listener is only ever
                // started from here, so loadingBuilder is non-null whenever the listener runs.
                loadingBuilder = new LoadingBuilder(this);
                loadingBuilder.showLoadingDialog(getString(R.string.please_wait), true);
                // The two arguments after the listener are the cached pay order id and mOrderType.
                FlightController.call(false, ClientService.SmeService.GET_WX_PAY_ORDER_STATUS, new GetWxPayOrderStatusListener(),
                        SmeCache.getPayOrderId(), mOrderType);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                promptId = R.string.wx_cancel;
                // Only a payment started from a detail screen is redirected. Otherwise the
                // activity just finishes and the user returns to the activity beneath it.
                if (SmeCache.isPayFromDetail()) {
                    if ("flight".equals(mOrderType) || "train".equals(mOrderType) || "hotel".equals(mOrderType) || PlaceOrder.mH5TaxiPayOrder) {
                        Intent intent = new Intent(this, OrderListActivity.class);
                        // Extra values 0, 1 and 2 select flight, train and hotel. An H5 taxi
                        // payment opens the same list without this extra.
                        if ("flight".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 0);
                        } else if ("train".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 1);
                        } else if ("hotel".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 2);
                        }

                        // CLEAR_TOP removes any activities stacked above an existing
                        // OrderListActivity in the task before that activity is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, TaxiOrderListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Uses the same redirect as the cancel case but shows a different prompt.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                promptId = R.string.wx_deny;
                if (SmeCache.isPayFromDetail()) {
                    if ("flight".equals(mOrderType) || "train".equals(mOrderType) || "hotel".equals(mOrderType) || PlaceOrder.mH5TaxiPayOrder) {
                        Intent intent = new Intent(this, OrderListActivity.class);
                        if ("flight".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 0);
                        } else if ("train".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 1);
                        } else if ("hotel".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 2);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, TaxiOrderListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Any other code gets the unknown-result prompt and the same redirect.
            default:
                promptId = R.string.wx_unknown;
                if (SmeCache.isPayFromDetail()) {
                    if ("flight".equals(mOrderType) || "train".equals(mOrderType) || "hotel".equals(mOrderType) || PlaceOrder.mH5TaxiPayOrder) {
                        Intent intent = new Intent(this, OrderListActivity.class);
                        if ("flight".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 0);
                        } else if ("train".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 1);
                        } else if ("hotel".equals(mOrderType)) {
                            intent.putExtra("EXTRA_ORDER_TYPE", 2);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, TaxiOrderListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }

        // On success the status listener shows the result and finishes
        if (promptId != 0) {
            Toast.makeText(this, promptId, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * A new instance is created for every query attempt. All instances read and update the
     * enclosing activity's fields.
     */
    private class GetWxPayOrderStatusListener implements ControllerListener<EmptyResult> {
        @Override
        public void succeed(EmptyResult response) {
            loadingBuilder.endLoadingDialog();
            // Repeats the redirect from onResp: the typed order list for flight, train, hotel or
            // an H5 taxi payment, and the taxi list otherwise.
            if (SmeCache.isPayFromDetail()) {
                if ("flight".equals(mOrderType) || "train".equals(mOrderType) || "hotel".equals(mOrderType) || PlaceOrder.mH5TaxiPayOrder) {
                    Intent intent = new Intent(WXPayEntryActivity.this, OrderListActivity.class);
                    if ("flight".equals(mOrderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE", 0);
                    } else if ("train".equals(mOrderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE", 1);
                    } else if ("hotel".equals(mOrderType)) {
                        intent.putExtra("EXTRA_ORDER_TYPE", 2);
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WXPayEntryActivity.this, TaxiOrderListActivity.class);
                    startActivity(intent);
                }
            }
            WXPayEntryActivity.this.finish();
        }

        @Override
        public void fail(int code, String message, EmptyResult response) {
            // Each failure waits one second, then repeats the same query with a new listener. After
            // STATUS_QUERY_TRIES failures the payment counts as unrecorded, as on an exception.
            if (++mStatusQueries >= STATUS_QUERY_TRIES) {
                // Passing null reuses the exception path, which never reads its argument, so the
                // dialog closes and the failure toast appears.
                occurException(null);
                return;
            }
            // new Handler() binds to the calling thread's Looper, so fail must run on a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FlightController.call(false, ClientService.SmeService.GET_WX_PAY_ORDER_STATUS, new GetWxPayOrderStatusListener(), SmeCache
                            .getPayOrderId(), mOrderType);
                }
            }, 1000);
        }

        @Override
        public void occurException(Exception exception) {
            // Reached on an exception or after the last failed query. No order list is opened
            // here, even when the payment came from a detail screen.
            loadingBuilder.endLoadingDialog();
            Toast.makeText(WXPayEntryActivity.this, R.string.message_place_order_failed, Toast.LENGTH_SHORT).show();
            WXPayEntryActivity.this.finish();
        }
    }
}
