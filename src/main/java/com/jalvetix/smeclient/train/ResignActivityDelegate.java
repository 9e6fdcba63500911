/*
 * Declares the callbacks a train resign screen provides on top of the base delegate: keeping the
 * fee data and the order to pay, building the resign and booking request parameters, and moving on
 * afterwards.
 */
package com.jalvetix.smeclient.train;

import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.smeclient.common.BaseActivityDelegate;
import com.jalvetix.train.domain.ResignFeeData;
import com.jalvetix.train.param.ResignTicketParam;

import java.util.List;

/**
 * What the train resign flow needs from its screen.
 */
public interface ResignActivityDelegate extends BaseActivityDelegate {

    void cacheResignInfo(ResignFeeData data);

    void previewResignInfo();

    List<String> getResignTicketCodes();

    double getResignTotalPrice();

    void cacheToPayOrderId(int orderId);

    void backToOrderList();

    ResignTicketParam constructResignParam();

    PassengersBookingParam constructBookingParam();
}
