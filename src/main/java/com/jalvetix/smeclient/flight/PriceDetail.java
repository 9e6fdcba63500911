/*
 * Holds the price items of one flight segment as plain fields; Lombok's @Data generates their
 * getters and setters, equals, hashCode and toString.
 */
package com.jalvetix.smeclient.flight;

import com.jalvetix.flight.response.FlightInsuranceResponse.InsuranceCategory.InsuranceProduct;

import java.util.Map;

import lombok.Data;

/**
 * Price items of one flight segment: unit prices and the number of each.
 */
@Data
public class PriceDetail {
    /**
     * Each count pairs with the unit price on the next line; nothing here sums the counts into
     * totalCount, so callers set every field themselves.
     */
    private int adultCount;
    private double adultPrice;
    private int childCount;
    private double childPrice;
    private int babyCount;
    private double babyPrice;
    private int acfCount;
    private double airportConstructionFee;
    private int fsCount;
    private double fuelSurcharge;
    private int totalCount;
    private double serviceFee;
    private double nonworkingTimeSurcharge;
    private double adultTieHangPoundage;
    private Map<String, InsuranceProduct> selectedInsuranceProducts;
}
