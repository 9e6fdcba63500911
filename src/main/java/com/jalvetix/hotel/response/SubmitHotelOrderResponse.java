package com.jalvetix.hotel.response;

import com.jalvetix.core.Response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * orderIds holds the new order's id. orderStatus 2 means the order waits for payment. On the
 * failure code 29 (guarantee needed), data holds the guarantee rule id.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SubmitHotelOrderResponse extends Response {

    private String data;
    private String orderIds;
    private int orderStatus;

    public boolean payRequired() {
        return orderStatus == 2;
    }
}
