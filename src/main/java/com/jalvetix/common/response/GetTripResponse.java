package com.jalvetix.common.response;

import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;

@Data
public class GetTripResponse extends Response {
    private TripWrapper data;

    @Data
    public static class TripWrapper {
        private List<Trip> data;
    }

    /**
     * One coming trip of the signed-in employee, taken from an order: its type (FLIGHT, TRAIN,
     * HOTEL), route or hotel, start time ("yyyy-MM-dd HH:mm") and the order's detail line.
     */
    @Data
    public static class Trip {
        private String orderType;
        private String title;
        private String startTime;
        private String detail;
    }
}
