/*
 * Declares what the hotel order flow needs from its screen: the shared fill-order and payment
 * callbacks, click handling, and building the order submission parameters.
 */
package com.jalvetix.smeclient.hotel;

import android.view.View;

import com.jalvetix.hotel.param.SubmitOrderParamNew;
import com.jalvetix.smeclient.common.FillOrderActivityDelegate;
import com.jalvetix.smeclient.order.PayOrderDelegate;

/**
 * Callbacks for FillHotelOrderActivity's UI actions.
 */
interface FillHotelOrderActivityDelegate extends FillOrderActivityDelegate, PayOrderDelegate,
        View.OnClickListener {

    SubmitOrderParamNew constructOrderParam();

}
