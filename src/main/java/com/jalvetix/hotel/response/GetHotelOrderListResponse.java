/*
 * Maps a paged hotel order list; each page carries its orders and the total number of pages as an
 * int.
 */
package com.jalvetix.hotel.response;

import com.jalvetix.core.Response;
import com.jalvetix.hotel.domain.HotelOrder;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One page of orders, reached as getData().getResult().
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetHotelOrderListResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper {
        private Page result;
    }

    @Data
    public static class Page {
        private List<HotelOrder> pageContent;
        private int totalPageNum;
    }
}
