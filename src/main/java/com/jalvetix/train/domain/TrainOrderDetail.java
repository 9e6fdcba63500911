/*
 * A serializable full train order, reached through GetOrderDetailResponse as getData().getData().
 * The pay state of the order sits in NeedPayDate. The order holds a list of passengers. Each
 * passenger holds its tickets, and each ticket holds one TrainSegment with its stations, its times
 * and its seat.
 */
package com.jalvetix.train.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class TrainOrderDetail implements Serializable {
    private String code;
    private String statusCode;
    private String statusName;
    private String ordererId;
    /**
     * The business flag is kept as a string, not as a boolean.
     */
    private String isBusiness;
    private String businessTripNumber;
    private Date createTime;
    private double totalPayPrice;
    private String insuranceName;
    private double insurancePrice;
    private String insurancePolicyUrl;
    private NeedPayDate needPayDate;
    private List<TrainPassenger> trainPassengers;

    @Data
    public static class NeedPayDate implements Serializable {
        private int orderId;
        private String orderCode;
        /**
         * isNeedPay is a string flag, and latestPayDate is plain text, unlike the Date fields of
         * this class.
         */
        private String isNeedPay;
        private String latestPayDate;
        private double needPayPrice;
    }

    @Data
    public static class TrainPassenger implements Serializable {
        private String passengerName;
        private String passengerCertificateType;
        private String passengerCertificateTypeName;
        private String passengerCertificateCode;
        private List<Ticket> ticketViewList;
    }

    @Data
    public static class Ticket implements Serializable {
        private String ticketCode;
        private String statusName;
        private TrainSegment trainSegment;
    }

    @Data
    public static class TrainSegment implements Serializable {
        private String trainNum;
        private String depStationName;
        private String arrStationName;
        private Date depTime;
        private Date arrTime;
        /**
         * The trip length is held in a Date, like the departure and arrival times.
         */
        private Date durationTime;
        private String seatGradeName;
        private String seatNumber;
    }
}
