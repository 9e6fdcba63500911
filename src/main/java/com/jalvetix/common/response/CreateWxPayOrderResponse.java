/*
 * Carries the WeChat prepay order from the server as data; every field of it, the timestamp too,
 * is kept as a string.
 */
package com.jalvetix.common.response;

import com.jalvetix.core.Response;

import lombok.Data;

@Data
public class CreateWxPayOrderResponse extends Response {
    private WeixinPayOrder data;

    /**
     * The WeChat prepay order, field names as WeChat spells them.
     */
    @Data
    public static class WeixinPayOrder {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packages;
        private String noncestr;
        private String timestamp;
        private String sign;
    }
}
