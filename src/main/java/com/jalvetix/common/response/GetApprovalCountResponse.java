/*
 * Holds approval counts split by category as a nested data object, with accessors generated by
 * Lombok.
 */
package com.jalvetix.common.response;

import com.jalvetix.core.Response;

import lombok.Data;

@Data
public class GetApprovalCountResponse extends Response {
    private ApprovalCount data;

    @Data
    public static class ApprovalCount {
        /**
         * Primitive ints read as 0 when never set, so an absent category looks the same as zero.
         */
        private int count;
        private int hotelCount;
        private int hoteli18NCount;
        private int trainCount;
        private int flightCount;
        private int flighti18NCount;
        private int applyCount;
    }
}
