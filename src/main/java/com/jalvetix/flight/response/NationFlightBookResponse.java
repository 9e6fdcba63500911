/*
 * Holds the booking result: a top-level code plus a DataEntity with the order status, order ids,
 * payment amount and confirmation flags.
 */
package com.jalvetix.flight.response;

import com.jalvetix.core.Response;

import java.util.List;

/**
 * 国际机票预定返回类
 *
 */
public class NationFlightBookResponse extends Response {

    public int code;
    public DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Overrides Response's getCode to return this class's public code field.
     */
    @Override
    public int getCode() {
        return this.code;
    }

    public class DataEntity {
        //订单状态
        public String orderStatus;
        //订单id
        public List<Integer> orderIds;
        //订单支付金额
        public String totalPayPrice;
        public String message;
        //返回的code
        public String code;
        public boolean tripConflictConfirm;
        public boolean cabinPriceChangeConfirm;

        // 订单状态为 "2" 时需要支付
        public boolean payRequired() {
            // The constant comes first, so a null orderStatus yields false instead of throwing an
            // exception.
            return "2".equals(orderStatus);
        }
    }
}
