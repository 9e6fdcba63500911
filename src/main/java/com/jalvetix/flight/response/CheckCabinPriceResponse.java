/*
 * Models the result of a cabin price check. Its data holds one PriceInfo for each passenger type,
 * read from the JSON keys ADULT, CHILD and BABY. Each PriceInfo holds the fare, tax, fee and
 * refund figures as doubles.
 */
package com.jalvetix.flight.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvetix.core.Response;

import lombok.Getter;
import lombok.Setter;

public class CheckCabinPriceResponse extends Response {

    @Getter
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Getter
    public static class Data {
        /**
         * If a passenger type is missing from the JSON, its field stays null, so check it before
         * reading prices.
         */
        @Setter
        @JsonProperty("ADULT")
        private PriceInfo adult;
        @Setter
        @JsonProperty("BABY")
        private PriceInfo baby;
        @Setter
        @JsonProperty("CHILD")
        private PriceInfo child;
    }

    @Getter
    public static class PriceInfo {
        /**
         * These are primitive doubles, so an absent key reads as 0.0; a zero can mean either a
         * real zero or no value.
         */
        @Setter
        private double ticketParPrice;
        @Setter
        private double ticketPrice;
        @Setter
        private double ticketParPriceDiscount;
        @Setter
        private double refundPercent;
        @Setter
        private double refund;
        @Setter
        private double airportConstructionFee;
        @Setter
        private double fuelSurcharge;
        @Setter
        private double commissionChargeFromVendor;
    }

}
