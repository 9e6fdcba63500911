package com.jalvetix.smeclient.common.hybrid;

/** Builds the query-style parameters of hybrid routes. */
public class HybridRouteParamBuilder {

    /** orderType: "flight", "train" or "hotel". */
    public static String buildOrderList(String orderType) {
        return "type=" + orderType;
    }
}
