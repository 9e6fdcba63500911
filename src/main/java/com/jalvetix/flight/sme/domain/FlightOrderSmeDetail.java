/*
 * Prices come in two levels: adultUnitPrice splits one adult ticket into fare, airport fee and
 * fuel charge, while totalServiceFee and totalPayPrice cover the whole order. insurancePrice alone
 * is text.
 */
package com.jalvetix.flight.sme.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * An SME flight order with its checked price.
 */
@Data
public class FlightOrderSmeDetail implements Serializable {
    private String id;
    private int passengerNum;
    private UnitPrice adultUnitPrice;
    private Segment segment;
    private String insurancePrice;
    private double totalServiceFee;
    private double totalPayPrice;

    @Data
    public static class UnitPrice implements Serializable {
        private double ticketPrice;
        private double airportConstructionFee;
        private double fuelSurcharge;
    }

    @Data
    public static class Segment implements Serializable {
        private String airlineCompanyName;
        private String flightCode;
        private String cabinName;
    }
}
