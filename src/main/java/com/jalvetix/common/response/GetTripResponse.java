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
     * One upcoming trip of the signed-in employee (its fields come with the trip list screen).
     */
    @Data
    public static class Trip {
    }
}
