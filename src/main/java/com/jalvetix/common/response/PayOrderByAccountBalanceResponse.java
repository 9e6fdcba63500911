/*
 * Carries the result of paying an order from account balance, nested inside a Wrapper that is
 * itself a Response.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.PayOrderByAccountBalanceData;
import com.jalvetix.core.Response;

import lombok.Data;

@Data
public class PayOrderByAccountBalanceResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper extends Response {
        private PayOrderByAccountBalanceData data;
    }

}
