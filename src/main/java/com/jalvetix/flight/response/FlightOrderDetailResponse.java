/*
 * The flight order sits one level down, read as getData().getData().
 */
package com.jalvetix.flight.response;

import com.jalvetix.core.Response;
import com.jalvetix.flight.domain.FlightDetail;

import lombok.Data;

@Data
public class FlightOrderDetailResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper {
        private FlightDetail data;
    }
}
