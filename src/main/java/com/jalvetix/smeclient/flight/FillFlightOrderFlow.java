/*
 * Flight-specific order flow that forwards most steps to a general FillOrderFlow and takes over
 * only the password request and order placement. placeOrder builds the booking parameters from the
 * form screen, attaches the request reason, announces the request start to the screen and calls
 * the BOOK_NATION_FLIGHT service. The reply then goes one of three ways. The screen is asked to
 * confirm a trip conflict, or to confirm a price change, or else the first returned order id is
 * cached through the base flow together with whether it needs payment.
 */
package com.jalvetix.smeclient.flight;

import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.flight.param.NationFlightCreateOrderParam;
import com.jalvetix.flight.response.NationFlightBookResponse;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.common.ControllerListenerWrapper;
import com.jalvetix.smeclient.common.FillOrderFlow;
import com.jalvetix.smeclient.control.FlightController;

import java.lang.ref.WeakReference;

public class FillFlightOrderFlow implements FillOrderFlow {

    /**
     * Held weakly so the flow does not keep the form screen alive. Every use calls get() and uses
     * the result at once, so the flow must only be driven while the screen exists.
     */
    private WeakReference<FillFlightOrderActivityDelegate> activityDelegate;

    private FillOrderFlow baseFlow;


    public FillFlightOrderFlow(FillOrderFlow baseFlow, FillFlightOrderActivityDelegate activityDelegate) {
        this.baseFlow = baseFlow;
        this.activityDelegate = new WeakReference<FillFlightOrderActivityDelegate>(activityDelegate);
    }

    @Override
    public void requestFulfilPassword() {
        // Unlike the neighbouring steps, the password request goes to the screen rather than to
        // the base flow.
        activityDelegate.get().requestFulfilPassword();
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
    public void placeOrder(String requestReason) {
        final FillFlightOrderActivityDelegate delegate = activityDelegate.get();

        // The parameters are rebuilt from the screen on each call, so a retry after a conflict or
        // price prompt sends the form's current state.
        NationFlightCreateOrderParam createOrderParam = delegate.constructOrderParam();
        createOrderParam.setRequestReason(requestReason);

        // The service name serves as the request tag here. The same name is given to the wrapper
        // below, which also receives the delegate.
        delegate.requestStart(ClientService.SmeService.BOOK_NATION_FLIGHT.name(), null);

        FlightController.call(false, ClientService.SmeService.BOOK_NATION_FLIGHT,
                new ControllerListenerWrapper(new ControllerListener<NationFlightBookResponse>() {

                    @Override
                    public void succeed(NationFlightBookResponse response) {
                        final FillFlightOrderActivityDelegate delegate = activityDelegate.get();

                        NationFlightBookResponse.DataEntity dataEntity = response.getData();

                        // The trip-conflict flag is checked first, so a reply with both flags set
                        // only calls notifyTripConflicted. An order counts as created only when
                        // neither flag is set.
                        if (dataEntity.tripConflictConfirm) {
                            delegate.notifyTripConflicted(dataEntity.message);
                        } else if (dataEntity.cabinPriceChangeConfirm) {
                            delegate.notifyPriceChanged(dataEntity.message);
                        } else {
                            // Only the first order id is kept; payRequired() from the same reply
                            // is passed along to cacheOrder.
                            int orderId = dataEntity.orderIds.get(0);
                            cacheOrder(orderId, dataEntity.payRequired());
                        }
                    }

                    @Override
                    public void fail(int code, String errorMessage, NationFlightBookResponse response) {
                    }

                    @Override
                    public void occurException(Exception exception) {
                    }
                }, delegate, ClientService.SmeService.BOOK_NATION_FLIGHT.name()),
                createOrderParam);
    }

    @Override
    public void cacheOrder(int orderId, boolean payRequired) {
        baseFlow.cacheOrder(orderId, payRequired);
    }

    @Override
    public void pay(int orderId, String orderCode,
                    String orderType) {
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
