/*
 * Builds a GET request for a train order's payment URL from the order id and payment method code,
 * with the order type fixed to TRAIN.
 */
package com.jalvetix.train.request;

import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;

public class PayActionRequest {

	public static final Request sme(String payTypeCode, String orderId) {

		PairSet paramMap = new PairSet();
		paramMap.put("orderType", "TRAIN");
		paramMap.put("orderId", orderId);
		paramMap.put("paymentMethod", payTypeCode);

		return new Request("GET", "/detail/getOrderPayUrl.json", paramMap);
	}
}
