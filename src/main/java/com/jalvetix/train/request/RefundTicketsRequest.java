/*
 * Builds refund requests in two styles. sme POSTs a batch refund with repeated order and ticket
 * code keys plus a captcha and reason. matrix sends a GET refund confirmation for a single ticket,
 * using snake_case keys.
 */
package com.jalvetix.train.request;

import com.jalvetix.core.PairSet;
import com.jalvetix.core.Request;

import java.util.List;

public class RefundTicketsRequest {

    public static final Request sme(List<String> orderCodes, List<String> ticketCodes, String captchaCode, String refundReason) {
        PairSet paramMap = new PairSet();

        // Every order code, then every ticket code, is put under its own repeated array key; an
        // empty list adds nothing.
        for (int i = 0; i < orderCodes.size(); i++)
            paramMap.put("orderCodes[]", orderCodes.get(i));

        for (int i = 0; i < ticketCodes.size(); i++)
            paramMap.put("ticketCodes[]", ticketCodes.get(i));
        paramMap.put("captchaCode", captchaCode);
        paramMap.put("refundReason", refundReason);

        return new Request("POST", "/sme/train_opt/order/refund.json", paramMap);
    }

    /**
     * Sends the sequence number, ticket key and captcha under snake_case names, unlike the
     * camelCase keys sme uses.
     */
    public static final Request matrix(String sequenceNumber, String ticketKey, String captchaCode) {
        PairSet paramMap = new PairSet();
        paramMap.put("seq_no", sequenceNumber);
        paramMap.put("ticket_key", ticketKey);
        paramMap.put("captcha_code", captchaCode);

        return new Request("GET", "/pur/order/refundconfirm.json", paramMap);
    }
}
