package com.jalvetix.hotel.response;

import com.fasterxml.jackson.annotation.JsonProperty;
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

    /** The server sends both inside "data". */
    @JsonProperty("data")
    private void unpack(GetPriceResponse data) {
        price = data.price;
        totalPrice = data.totalPrice;
    }
}
