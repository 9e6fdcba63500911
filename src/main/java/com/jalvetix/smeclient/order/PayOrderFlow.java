/*
 * Pays an existing order through a PayOrderDelegate. pay queries each passenger's pay amount,
 * caches the result in the delegate and asks it to preview. The screen then calls payConfirm,
 * which pays the account-balance share by request, hands any cash share to the delegate, or ends.
 * Default holds the delegate weakly and reads it again at each step and in each callback. Every
 * request is announced with requestStart, and its listener is wrapped with the delegate and the
 * same service name.
 */
package com.jalvetix.smeclient.order;

import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.response.PassengersPayAmountResponse;
import com.jalvetix.common.response.PayOrderByAccountBalanceResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.ClientService.SmeService;
import com.jalvetix.smeclient.common.ControllerListenerWrapper;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;

import java.lang.ref.WeakReference;

/**
 * Pays an existing order: loads each passenger's share, lets the delegate preview it, then pays the
 * account-balance share and hands the cash share to the delegate.
 */
public interface PayOrderFlow {

    void pay(int orderId, String orderCode, String orderType);

    void payConfirm(int orderId);

    void payByAccountBalance(int orderId);

    void payByCash(int orderId);

    class Default implements PayOrderFlow {
        /**
         * This is a weak reference, so a pending request does not keep the screen alive; get()
         * yields null once the screen has been collected.
         */
        private WeakReference<PayOrderDelegate> delegateRef;

        public Default(PayOrderDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void pay(int orderId, String orderCode, String orderType) {
            PayOrderDelegate delegate = delegateRef.get();
            PassengersBookingParam param = new PassengersBookingParam();
            param.setType(orderType);
            param.setOrderId("" + orderId);
            // Requires a logged-in user in SmeCache, whose id is sent as the orderer.
            param.setOrdererId(SmeCache.getLoginUser().id);
            String service = SmeService.QUERY_PASSENGERS_PAY_AMOUNT.name();
            // The service name keys both requestStart and the wrapper, so the start and the end of
            // the request match. Unlike the balance payment, no message is passed here.
            delegate.requestStart(service, null);
            FlightController.call(false, SmeService.QUERY_PASSENGERS_PAY_AMOUNT, new ControllerListenerWrapper<>(
                    new Listener<PassengersPayAmountResponse>() {
                        @Override
                        public void succeed(PassengersPayAmountResponse response) {
                            // The delegate is read again here, because the one held when the call
                            // started may be gone by the time the response arrives.
                            PayOrderDelegate delegate = delegateRef.get();
                            delegate.cachePayAmountData(response.getData().getData());
                            delegate.previewPayment();
                        }
                    }, delegate, service), param);
        }

        /**
         * The account-balance share is paid first; the cash share follows it.
         */
        @Override
        public void payConfirm(int orderId) {
            PayOrderDelegate delegate = delegateRef.get();
            // With an account share of 100 and cash of 50, the balance is paid first and its
            // success starts cash. With account 0 and cash 50, cash starts directly. With both at
            // 0, the payment ends without any request.
            if (delegate.getAccountPayAmount() > 0) {
                payByAccountBalance(orderId);
            } else if (delegate.getCashPayAmount() > 0) {
                payByCash(orderId);
            } else {
                delegate.payEnd();
            }
        }

        @Override
        public void payByAccountBalance(final int orderId) {
            PayOrderDelegate delegate = delegateRef.get();
            String service = SmeService.PAY_ORDER_BY_ACCOUNT_BALANCE.name();
            // Passes the progress message 处理中 while the balance request runs.
            delegate.requestStart(service, "处理中");
            // The request body is built by the delegate, which holds the cached pay amounts.
            FlightController.call(false, SmeService.PAY_ORDER_BY_ACCOUNT_BALANCE, new ControllerListenerWrapper<>(
                    new Listener<PayOrderByAccountBalanceResponse>() {
                        @Override
                        public void succeed(PayOrderByAccountBalanceResponse response) {
                            PayOrderDelegate delegate = delegateRef.get();
                            // The cash share is checked again after the balance is paid, so a
                            // mixed payment goes on to cash and a balance-only payment ends.
                            if (delegate.getCashPayAmount() > 0) {
                                delegate.cashPayStart(orderId);
                            } else {
                                delegate.payEnd();
                            }
                        }
                    }, delegate, service), delegate.constructPayByBalanceParam(orderId));
        }

        @Override
        public void payByCash(int orderId) {
            // Sends no request; the delegate runs the cash payment itself.
            delegateRef.get().cashPayStart(orderId);
        }

        /**
         * Failures reach the delegate through the wrapper; nothing else is done with them here.
         */
        private abstract static class Listener<T extends Response> implements ControllerListener<T> {
            @Override
            public void fail(int code, String message, T response) {
            }

            @Override
            public void occurException(Exception e) {
            }
        }
    }
}
