/*
 * Models a flight order in layers: the order holds its segments and passengers, each passenger
 * holds tickets, and each ticket holds the segments it covers, so FlightSegment values are listed
 * both at order level and under each ticket. Amounts are doubles except insurancePrice, which
 * stays text, and times are java.util.Date.
 */
package com.jalvetix.flight.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A flight order as the order detail service returns it; travels in Intents, so every part is
 * Serializable.
 */
@Data
public class FlightDetail implements Serializable {
    private String orderId;
    private String code;
    private String businessTripNumber;
    private String statusCode;
    private String statusName;
    private double totalPayPrice;
    private String ordererId;
    private int issureTime;
    private String issueStyle;
    private Date createTime;
    /**
     * isBusiness is a String, so Lombok generates getIsBusiness and setIsBusiness rather than
     * isBusiness.
     */
    private String isBusiness;
    private String insuranceName;
    private String insurancePrice;
    private String insurancePolicyUrl;
    /**
     * NeedPayDate keeps its own orderId as an int, while the order's orderId is a String.
     */
    private NeedPayDate needPayDate;
    private List<FlightSegment> segmentList;
    private List<FlightPassenger> flightPassengers;

    @Data
    public static class NeedPayDate implements Serializable {
        private int orderId;
        private String orderCode;
        private double needPayPrice;
        private String isNeedPay;
        private String latestPayDate;
    }

    @Data
    public static class FlightPassenger implements Serializable {
        private String passengerName;
        private String passengerCertificateTypeName;
        private String passengerCertificateCode;
        private int changeFlag;
        private int refundFlag;
        private List<FlightTicket> ticketViewList;
    }

    @Data
    public static class FlightTicket implements Serializable {
        private String ticketCode;
        private String statusCode;
        private String statusName;
        private List<FlightSegment> segmentList;
    }

    @Data
    public static class FlightSegment implements Serializable {
        private Date depTime;
        private Date arrTime;
        private String depAirportName;
        private String arrAirportName;
        private String arrCityName;
        private String airlineCompanyName;
        private String flightCode;
        private String flightTypeName;
        private String cabinName;
        /**
         * flightTime is text, unlike the Date fields depTime and arrTime.
         */
        private String flightTime;
    }
}
