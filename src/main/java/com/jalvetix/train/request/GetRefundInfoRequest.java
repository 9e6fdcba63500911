/*
 * Builds the POST requests that ask for refund details on train tickets. One form takes lists of
 * order and ticket codes for a batch; the deprecated form takes a single order, ticket and
 * captcha. Each fills a PairSet of form fields and wraps it in a Request.
 */
package com.jalvetix.train.request;

import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;

import java.util.List;

public class GetRefundInfoRequest {

    public static Request sme(List<String> orderCodes, List<String> ticketCodes, boolean isBusiness) {
        PairSet paramMap = new PairSet();
        // The captcha field is always the fixed text "test" here, while the deprecated form sends
        // a value from the caller.
        paramMap.put("param[captchaCode]", "test");
        // Each code goes under the same bracketed key, one put per code; an empty list adds no
        // entry.
        for (int i = 0; i < orderCodes.size(); i++)
            paramMap.put("param[orderCodes][]", orderCodes.get(i));

        for (int i = 0; i < ticketCodes.size(); i++)
            paramMap.put("param[ticketCodes][]", ticketCodes.get(i));

        // The boolean is sent as "Y" or "N".
        paramMap.put("param[forBusiness]", isBusiness ? "Y" : "N");

        return new Request("POST", "/detail/getRefundFee.json", paramMap);
    }

    @Deprecated
    public static Request sme(String orderCode, String ticketCode, String captchaCode) {
        PairSet paramMap = new PairSet();
        paramMap.put("param[captchaCode]", captchaCode);
        paramMap.put("param[orderCode]", orderCode);
        paramMap.put("param[ticketCode]", ticketCode);

        return new Request("POST", "/sme/train_opt/order/refundConfirm.json", paramMap);
    }
}
