/*
 * Contract that the flight order form screen fulfils for FillFlightOrderFlow: it builds the
 * booking parameters and is told when a booking needs trip-conflict or price-change confirmation.
 */
package com.jalvetix.smeclient.flight;

import android.view.View;

import com.jalvetix.flight.param.NationFlightCreateOrderParam;
import com.jalvetix.smeclient.common.FillOrderActivityDelegate;
import com.jalvetix.smeclient.common.SharePasswordFragment;
import com.jalvetix.smeclient.order.PayOrderDelegate;

interface FillFlightOrderActivityDelegate extends FillOrderActivityDelegate, PayOrderDelegate,
        SharePasswordFragment.SharePasswordDelegate, View.OnClickListener {
    public NationFlightCreateOrderParam constructOrderParam();

    public void notifyTripConflicted(String message);
    public void notifyPriceChanged(String message);
}
