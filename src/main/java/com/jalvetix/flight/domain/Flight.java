package com.jalvetix.flight.domain;

import java.io.Serializable;

import lombok.Data;

public class Flight implements Serializable {
    public String code;
    public Airport depAirport;
    public Airport arrAirport;
    public AirlineCompany airlineCompany;
    public FlightCabin cabin;
    /** The day ("yyyy-MM-dd") and times ("HH:mm") of the flight, and its taxes per ticket. */
    public String depDate;
    public String depTime;
    public String arrTime;
    public double airportFee;
    public double fuelFee;

    @Data
    public static class Airport implements Serializable {
        private String fullName;
    }

    @Data
    public static class AirlineCompany implements Serializable {
        private String name;
    }
}
