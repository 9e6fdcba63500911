package com.jalvetix.flight.response;

import com.jalvetix.core.Response;

import lombok.Data;

/**
 * data is the payment token (empty when no payment is needed).
 */
@Data
public class ConfirmFlightOrderResponse extends Response {
    private String data;
}
