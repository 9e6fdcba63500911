package com.jalvetix.hotel.response;

import com.jalvetix.core.Response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * price is the unit price of a room night, totalPrice the whole stay for all rooms.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetPriceResponse extends Response {

    private double price;
    private double totalPrice;
}
