package com.jalvetix.flight.domain;

import java.io.Serializable;

import lombok.Data;

public class Flight implements Serializable {
    public String code;
    public Airport depAirport;
    public Airport arrAirport;
    public AirlineCompany airlineCompany;
    public FlightCabin cabin;

    @Data
    public static class Airport implements Serializable {
        private String fullName;
    }

    @Data
    public static class AirlineCompany implements Serializable {
        private String name;
    }
}
