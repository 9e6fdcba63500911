/*
 * Wraps another FillOrderFlow and adds hotel order placement, passing most steps straight to the
 * wrapped flow. The screen is held only through a weak reference; placeOrder asks it for a loading
 * dialog and the order parameters, serialises them to JSON with Jackson and submits them through
 * HotelController. A successful submission feeds the parsed order ID and pay-required flag into
 * cacheOrder, which again goes to the wrapped flow. requestFulfilPassword, pay and payConfirm do
 * nothing here.
 */
package com.jalvetix.smeclient.hotel;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.hotel.param.SubmitOrderParamNew;
import com.jalvetix.hotel.response.SubmitHotelOrderResponse;
import com.jalvetix.product.sme.HotelClientService;
import com.jalvetix.smeclient.common.ControllerListenerWrapper;
import com.jalvetix.smeclient.common.FillOrderFlow;
import com.jalvetix.smeclient.control.HotelController;

import java.lang.ref.WeakReference;

/**
 * Business logic actions flow for hotel order.
 * It decorates a base FillOrderFlow.
 */
public class FillHotelOrderFlow implements FillOrderFlow {

    private FillOrderFlow baseFlow;

    /**
     * Weak so that this flow does not by itself keep the screen reachable.
     */
    private WeakReference<FillHotelOrderActivityDelegate> delegateRef;

    public FillHotelOrderFlow(FillOrderFlow orderFlow, FillHotelOrderActivityDelegate delegate) {
        this.baseFlow = orderFlow;
        this.delegateRef = new WeakReference<FillHotelOrderActivityDelegate>(delegate);
    }

    @Override
    public void requestFulfilPassword() {
    }

    @Override
    public void loadPassengerID() {
        baseFlow.loadPassengerID();
    }

    @Override
    public void loadPassengerBalance() {
        baseFlow.loadPassengerBalance();
    }

    @Override
    public void previewOrderInfo() {
        baseFlow.previewOrderInfo();
    }

    @Override
    public void fulfilApprovalReason(TravelRuleCheckingResponse.TravelRuleData travelRuleData) {
        baseFlow.fulfilApprovalReason(travelRuleData);
    }

    /**
     * The reason is written into the parameters before serialisation, so it is part of the
     * submitted JSON.
     */
    @Override
    public void placeOrder(String reason) {
        FillHotelOrderActivityDelegate delegate = delegateRef.get();
        delegate.showLoadingDialog("正在提交订单");
        SubmitOrderParamNew orderParam = delegate.constructOrderParam();
        orderParam.setRequestReason(reason);
        String orderParamStr = null;
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            orderParamStr = objectMapper.writeValueAsString(orderParam);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The listener is wrapped together with the delegate and the service type's name; the
        // call's last argument is the JSON string.
        HotelController.call(false, HotelClientService.HotelServiceType.SUBMIT_ORDER, new ControllerListenerWrapper(
                new ControllerListener<SubmitHotelOrderResponse>() {

                    @Override
                    public void succeed(SubmitHotelOrderResponse response) {
                        // getOrderIds is parsed as one int, so it must hold a single decimal
                        // number, e.g. "1024" gives 1024.
                        int orderId = Integer.parseInt(response.getOrderIds());
                        cacheOrder(orderId, response.payRequired());
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg,
                            SubmitHotelOrderResponse response) {
                    }

                    @Override
                    public void occurException(Exception exception) {
                    }

                }, delegate, HotelClientService.HotelServiceType.SUBMIT_ORDER.name()), orderParamStr);

    }

    @Override
    public void cacheOrder(int orderId, boolean payRequired) {
        baseFlow.cacheOrder(orderId, payRequired);
    }

    @Override
    public void pay(int orderId, String orderCode, String orderType) {
    }

    @Override
    public void payConfirm(int orderId) {
    }

    @Override
    public void payByAccountBalance(int orderId) {
        baseFlow.payByAccountBalance(orderId);
    }

    @Override
    public void payByCash(int orderId) {
        baseFlow.payByCash(orderId);
    }

}
