package com.jalvetix.hotel.response;

import com.jalvetix.core.Response;
import com.jalvetix.hotel.domain.HotelOrderDetail;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The order sits one level down, reached as getData().getData().
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetHotelOrderDetailResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper {
        private HotelOrderDetail data;
    }
}
