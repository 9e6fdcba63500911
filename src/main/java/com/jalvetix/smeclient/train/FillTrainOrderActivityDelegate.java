/*
 * Gathers the order-filling, resign, payment and password-sharing callbacks, plus click handling,
 * into one contract for a train order screen, so that FillTrainOrderFlow can drive that screen
 * through a single reference.
 */
package com.jalvetix.smeclient.train;

import android.view.View;

import com.jalvetix.smeclient.common.FillOrderActivityDelegate;
import com.jalvetix.smeclient.common.SharePasswordFragment;
import com.jalvetix.smeclient.order.PayOrderDelegate;
import com.jalvetix.train.param.PurchaseOrderParam;

public interface FillTrainOrderActivityDelegate extends FillOrderActivityDelegate,
        ResignActivityDelegate, PayOrderDelegate, SharePasswordFragment.SharePasswordDelegate, View.OnClickListener {

    @Override
    void requestFulfilPassword();

    /**
     * Builds the argument that FillTrainOrderFlow.placeOrder sends with the SUBMIT_ORDER call.
     */
    PurchaseOrderParam constructOrderParam();
}
