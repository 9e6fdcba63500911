/*
 * Drives order filling against a screen delegate. First, passengers other than the logged-in user
 * are looked up by certificate. If none remain or none are found, pay amounts are queried, cached
 * and previewed; otherwise the screen is asked for a password. The booking parameter from that
 * pay-amount query is kept. cacheOrder later resends it with an order id and then pays by account
 * balance, by cash, or ends payment. Payment calls go to a base PayOrderFlow. Every request is
 * wrapped in ControllerListenerWrapper, so results are dropped once the screen is collected.
 */
package com.jalvetix.smeclient.common;

import com.jalvetix.common.domain.EmployeeListDataDTO;
import com.jalvetix.common.domain.TravelRuleCheckingData;
import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.jalvetix.common.response.PassengersPayAmountResponse;
import com.jalvetix.common.response.QueryEmployeesByMobileResponse;
import com.jalvetix.common.response.TravelRuleCheckingResponse;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.product.sme.ClientService;
import com.jalvetix.smeclient.control.FlightController;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.order.PayOrderFlow;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public interface FillOrderFlow extends PayOrderFlow {

    void loadPassengerID();

    void loadPassengerBalance();

    void previewOrderInfo();

    void fulfilApprovalReason(TravelRuleCheckingResponse.TravelRuleData travelRule);

    void requestFulfilPassword();

    void placeOrder(String requestReason);

    void cacheOrder(int orderId, boolean needPay);

    /**
     * Keeps the booking parameter between loadPassengerBalance and cacheOrder; the payment steps
     * are forwarded to baseFlow.
     */
    class Default implements FillOrderFlow {
        private PayOrderFlow baseFlow;
        private WeakReference<FillOrderActivityDelegate> delegateRef;

        /**
         * Set by loadPassengerBalance and changed later by cacheOrder, so cacheOrder must only run
         * after a balance load.
         */
        private PassengersBookingParam passengersBookingParam;

        public Default(PayOrderFlow payFlow, FillOrderActivityDelegate delegate) {
            this.baseFlow = payFlow;
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void requestFulfilPassword() {

        }

        @Override
        public void loadPassengerID() {
            final FillOrderActivityDelegate delegate = delegateRef.get();
            final List<QueryEmployeeByMobileParam> params = delegate.constructQueryEmployeeParam();
            // An explicit iterator allows removal while walking the list. The delegate's list is
            // changed in place, so it must be mutable.
            Iterator<QueryEmployeeByMobileParam> iterator = params.iterator();
            while (iterator.hasNext()) {
                QueryEmployeeByMobileParam param = iterator.next();
                if (equalLoginUserCertificate(param)) {
                    // remove request of loginUser
                    iterator.remove();
                }
            }
            // If the list was empty or held only the logged-in user, the employee lookup is
            // skipped.
            if (params.isEmpty()) {
                loadPassengerBalance();
            } else {
                // Marks the request as started. The wrapper reports its end or failure to the same
                // delegate under the service name.
                delegate.requestStart(ClientService.SmeService.QUERY_EMPLOYEES_BY_MOBILES.name(), null);
                FlightController.call(false, ClientService.SmeService.QUERY_EMPLOYEES_BY_MOBILES, new
                        ControllerListenerWrapper<>(new ControllerListener<QueryEmployeesByMobileResponse>() {
                            @Override
                            public void succeed(QueryEmployeesByMobileResponse response) {
                                FillOrderActivityDelegate delegate = delegateRef.get();
                                List<EmployeeListDataDTO> data = response.getData().getData();
                                delegate.cacheEmployeeData(data);
                                // A count of zero means no matching employees, so the flow moves
                                // on to the balance query. Otherwise the screen's password step
                                // takes over. The employee data is cached in both cases.
                                if (response.getData().getCount() == 0) {
                                    loadPassengerBalance();
                                } else {
                                    delegate.requestFulfilPassword();
                                }
                            }

                            // No local handling; failure and exception reporting happen only
                            // through the wrapper's delegate calls.
                            @Override
                            public void fail(int code, String message, QueryEmployeesByMobileResponse response) {

                            }

                            @Override
                            public void occurException(Exception exception) {

                            }
                        }, delegate), params);
            }
        }

        /**
         * A parameter matches only when both the certificate type and the code equal the logged-in
         * user's. equals is invoked on the user's fields, so those must be non-null.
         */
        private boolean equalLoginUserCertificate(QueryEmployeeByMobileParam param) {
            return SmeCache.getLoginUser().certificateType.equals(param.getCertificateType())
                    && SmeCache.getLoginUser().certificateCode.equals(param.getCertificateCode());
        }

        @Override
        public void loadPassengerBalance() {
            final FillOrderActivityDelegate delegate = delegateRef.get();
            delegate.requestStart(ClientService.SmeService.QUERY_PASSENGERS_PAY_AMOUNT.name(), null);
            PassengersBookingParam param = delegate.constructBookingParam();
            // Kept so that cacheOrder can resend the same parameters with an order id attached.
            this.passengersBookingParam = param;
            FlightController.call(false, ClientService.SmeService.QUERY_PASSENGERS_PAY_AMOUNT, new ControllerListenerWrapper<>(new ControllerListener<PassengersPayAmountResponse>() {
                @Override
                public void succeed(PassengersPayAmountResponse response) {
                    FillOrderActivityDelegate delegate = delegateRef.get();
                    delegate.cachePayAmountData(response.getData().getData());
                    // The pay amounts are cached before the preview is requested.
                    delegate.previewOrderInfo();
                }

                @Override
                public void fail(int code, String message, PassengersPayAmountResponse response) {

                }

                @Override
                public void occurException(Exception exception) {

                }
            }, delegate), param);
        }

        @Override
        public void previewOrderInfo() {
            delegateRef.get().previewOrderInfo();
        }

        @Override
        public void fulfilApprovalReason(TravelRuleCheckingResponse.TravelRuleData travelRule) {
            StringBuilder assessReason = new StringBuilder();
            for (TravelRuleCheckingData travelRuleCheckingData : travelRule.getData()) {
                if (!travelRuleCheckingData.canPass) {
                    // Adds one bullet for each rule that fails, each followed by a blank line;
                    // rules that pass add nothing.
                    assessReason.append("●  ").append(travelRuleCheckingData.message).append("\n\n");
                }
            }
            // Removes the first of the last two newlines, so "●  A\n\n" becomes "●  A\n". With no
            // failing rule there is nothing to trim.
            if (assessReason.length() > 0) {
                assessReason.delete(assessReason.length() - 2, assessReason.length() - 1);
            }
            delegateRef.get().fulfilApprovalReason(assessReason.toString());
        }


        @Override
        public void placeOrder(String requestReason) {

        }

        @Override
        public void cacheOrder(final int orderId, final boolean needPay) {
            delegateRef.get().requestStart(ClientService.SmeService.QUERY_PASSENGERS_PAY_AMOUNT.name(), "处理中");
            // Writes the order id as text into the stored parameter object, then resends it.
            passengersBookingParam.setOrderId("" + orderId);
            FlightController.call(false, ClientService.SmeService.QUERY_PASSENGERS_PAY_AMOUNT, new ControllerListenerWrapper<>(
                    new ControllerListener<PassengersPayAmountResponse>() {
                        @Override
                        public void succeed(PassengersPayAmountResponse response) {
                            FillOrderActivityDelegate delegate = delegateRef.get();
                            // Account balance takes priority over cash. For example, an account
                            // amount of 0 and a cash amount of 120 lead to payByCash. With both at
                            // 0, or when needPay is false, payment ends at once.
                            if (needPay) {
                                double accountPayAmount = delegate.getAccountPayAmount();
                                if (accountPayAmount > 0) {
                                    FillOrderFlow.Default.this.payByAccountBalance(orderId);
                                    return;
                                }
                                double cashPayAmount = delegate.getCashPayAmount();
                                if (cashPayAmount > 0) {
                                    FillOrderFlow.Default.this.payByCash(orderId);
                                    return;
                                }
                            }
                            delegate.payEnd();
                        }

                        @Override
                        public void fail(int code, String message, PassengersPayAmountResponse
                                response) {

                        }

                        @Override
                        public void occurException(Exception exception) {

                        }
                    }, delegateRef.get()), passengersBookingParam);
        }

        @Override
        public void pay(int orderId, String orderCode, String orderType) {
            baseFlow.pay(orderId, orderCode, orderType);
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
}
