package com.jalvetix.flight.param;

import java.io.Serializable;

import lombok.Data;

/**
 * One insurance product bought for one passenger.
 */
@Data
public class PassengerInsurance implements Serializable {
    private String passengerId;
    private String passengerSourceType;
    private String insuranceProductId;
}
