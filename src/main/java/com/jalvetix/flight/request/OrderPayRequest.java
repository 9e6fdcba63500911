/*
 * Builds the POST request for the getOrderPayUrl endpoint of one order.
 */
package com.jalvetix.flight.request;

import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;

public class OrderPayRequest {

    public static Request sme(String orderId, String paymentTypeCode, boolean isBusiness) {
        PairSet paramMap = new PairSet();
        // The order type is always FLIGHT. The order id and payment method come from the caller.
        paramMap.put("orderType", "FLIGHT");
        paramMap.put("orderId", orderId);
        paramMap.put("paymentMethod", paymentTypeCode);
        return new Request("POST", "/detail/getOrderPayUrl.json", paramMap);
    }

}
