/*
 * A serializable train order summary, as carried in GetTrainOrderListResponse's
 * Result.pageContent. Totals are doubles and the passenger count is kept as a string. A single
 * Segment holds the trip. Nested lists hold the payments still due, the invalid-rule messages and
 * the order tags.
 */
package com.jalvetix.train.domain;

import com.jalvetix.flight.sme.domain.OrderSmeTag;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class TrainOrder implements Serializable {
    private String id;
    private String code;
    private String createDateTime;
    private String ordererName;
    private String passengerNum;
    private String passengerNames;
    private String statusName;
    private double mergeTotalPrice;
    private double totalPayPrice;
    private String requestReason;
    private Segment segment;
    /**
     * Each entry keeps its pay flag and its price as strings, not as a boolean or a number.
     */
    private List<NeedPayOrder> needPayOrders;
    private List<InvalidRule> invalidRule;
    private List<OrderSmeTag> tags;

    @Data
    public static class Segment implements Serializable {
        private Date departTime;
        private String departStation;
        private String arrStation;
        private String trainNum;
        private String seatGradeName;
    }

    @Data
    public static class NeedPayOrder implements Serializable {
        private String orderId;
        private String isNeedPay;
        private String totalPayPrice;
    }

    @Data
    public static class InvalidRule implements Serializable {
        private String message;
    }
}
