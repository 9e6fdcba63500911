package com.jalvetix.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jalvetix.pay.alipay.AlipayCallback;

import java.util.Map;

public class PayUtil {

    /** Alipay's result status for a completed payment. */
    private static final String ALIPAY_SUCCESS = "9000";

    /**
     * Hands the order string to the Alipay SDK on a worker thread (the SDK call blocks) and
     * reports the outcome on the UI thread: succeeded() for a paid order, failed() otherwise.
     */
    public static void aliPay(final String token, final Activity activity, final AlipayCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(token, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ALIPAY_SUCCESS.equals(result.get("resultStatus"))) {
                            callback.succeeded();
                        } else {
                            callback.failed();
                        }
                    }
                });
            }
        }.start();
    }
}
