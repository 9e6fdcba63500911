package com.jalvetix.flight.response;

import com.jalvetix.core.Response;

import java.io.Serializable;

import lombok.Data;

@Data
public class FlightInsuranceResponse extends Response {

    private InsuranceCategory[] data;

    /**
     * 保险类别, holding the products the user may choose from.
     */
    public static class InsuranceCategory implements Serializable {
        public String code;
        public String name;
        public InsuranceProduct[] insuranceProducts;

        public static class InsuranceProduct implements Serializable {
            public String id;
            public String code;
            public double price;
            /**
             * "PRESENT" (free), "NEED" (must buy), "UNDETERMINED" (user chooses), ...
             */
            public String buyMethod;
            public String descUrl;
        }
    }
}
