/*
 * Response to a train purchase or resign request: the server's order id, a status code that
 * payRequired tests, and the orders still waiting for payment.
 */
package com.jalvetix.matrix.train.response;

import com.jalvetix.core.Response;

import java.util.List;

@lombok.Data
public class SubmitOrderResponse extends Response {
    private Data data;

    @lombok.Data
    public static class Data {
        private String orderId;
        private String statusCode;
        private List<NeedPayOrder> needPayOrders;

        /** Status "2" is 未支付: the new order still waits for payment. */
        public boolean payRequired() {
            return "2".equals(statusCode);
        }

        @lombok.Data
        public static class NeedPayOrder {
            private String orderId;
        }
    }
}
