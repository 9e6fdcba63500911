/*
 * Carries a booking's type, order ID, hotel price, orderer ID and passenger list, with getters,
 * setters and toString generated by Lombok.
 */
package com.jalvetix.common.param;

import com.jalvetix.common.domain.PassengerForAccountPay;

import lombok.Data;
import lombok.ToString;

import java.util.List;

@Data
@ToString
public class PassengersBookingParam {

    private String type;
    private String orderId;

    private double hotelPrice;

    /**
     * 下单人ID
     */
    private String ordererId;

    /**
     * 出行人列表
     */
    private List<PassengerForAccountPay> passengers;

}
