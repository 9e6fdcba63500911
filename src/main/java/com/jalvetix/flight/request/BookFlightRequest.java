package com.jalvetix.flight.request;

import com.jalvetix.common.domain.Passenger;

import java.util.List;

public class BookFlightRequest {

    /**
     * SME flight booking: the passengers, and the login password typed to confirm it.
     */
    public static class SmeRequestParameter {
        public String pwd;
        public List<Passenger> passengers;
        public String flightCode;
        public String cabinCode;
        public String departDate;
        public boolean forBusiness;
    }
}
