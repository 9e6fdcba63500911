/*
 * Provides a train-specific FillOrderFlow that forwards most steps to a base flow but performs
 * order placement itself through a SUBMIT_ORDER call on TrainController. The activity delegate is
 * held weakly so the flow does not keep the screen alive. placeOrder reads the delegate to start
 * the progress display, to wrap the listener and to build the order parameter. On success the
 * returned order id is parsed and passed to cacheOrder, which hands it back to the base flow along
 * with the pay-required flag.
 */
package com.jalvetix.smeclient.train;

import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.matrix.train.response.SubmitOrderResponse;
import com.jalvetix.product.sme.TrainClientService;
import com.jalvetix.smeclient.common.ControllerListenerWrapper;
import com.jalvetix.smeclient.common.FillOrderFlow;
import com.jalvetix.smeclient.control.TrainController;

import java.lang.ref.WeakReference;

public class FillTrainOrderFlow implements FillOrderFlow {
    private FillOrderFlow baseFlow;
    /**
     * get() returns null once the screen has been collected; placeOrder reads it at call time.
     */
    private WeakReference<FillTrainOrderActivityDelegate> activityDelegate;

    public FillTrainOrderFlow(FillOrderFlow baseFlow, FillTrainOrderActivityDelegate activityDelegate) {
        this.baseFlow = baseFlow;
        this.activityDelegate = new WeakReference<FillTrainOrderActivityDelegate>(activityDelegate);
    }

    @Override
    public void requestFulfilPassword() {
        baseFlow.requestFulfilPassword();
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
    public void fulfilApprovalReason(TravelRuleCheckingResponse.TravelRuleData travelRule) {
        baseFlow.fulfilApprovalReason(travelRule);
    }

    @Override
    public void placeOrder(String approvalReason) {
        FillTrainOrderActivityDelegate delegate = activityDelegate.get();

        // The progress message is keyed by the service type name, so it is tied to this request.
        delegate.requestStart(TrainClientService.TrainServiceType.SUBMIT_ORDER.name(), "正在提交订单，请稍候");

        // The order parameter is built by the delegate at the moment of the call and is passed as
        // the only argument.
        TrainController.call(false, TrainClientService.TrainServiceType.SUBMIT_ORDER, new ControllerListenerWrapper<SubmitOrderResponse>(
                        new ControllerListener<SubmitOrderResponse>() {

                            @Override
                            public void succeed(SubmitOrderResponse response) {
                                // The server sends the id as text; parseInt turns "12345" into
                                // 12345 and throws NumberFormatException for non-numeric text or
                                // values beyond int range.
                                int orderId = Integer.parseInt(response.getData().getOrderId());

                                cacheOrder(orderId, response.getData().payRequired());
                            }

                            @Override
                            public void fail(int code, String message, SubmitOrderResponse response) {
                            }

                            @Override
                            public void occurException(Exception exception) {
                            }
                        }, delegate)
                ,
                new Object[]{delegate.constructOrderParam()}
        );
    }

    @Override
    public void cacheOrder(int orderId, boolean needPay) {
        baseFlow.cacheOrder(orderId, needPay);
    }

    @Override
    public void pay(int orderId, String smeOrderId, String fromClass) {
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
