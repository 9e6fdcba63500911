/*
 * Carries booking details (type, discount, cabin, train and seat classes, city code, price,
 * employee, flight and cabin IDs, order date) as Lombok-accessed fields.
 */
package com.jalvetix.common.param;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class TravelRuleBookingParam {

    private String type;


    private String currentDiscount;


    /**
     * 舱位类别
     */
    private String cabinType;


    private String trainType;

    /**
     * 座位类别
     */
    private String seatType;


    /**
     * 城市Code
     */
    private String cityCode;

    private String price;



    /**
     * Held as an int, unlike the string flight and cabin IDs.
     */
    private int employeeId;

    private String flightId;


    private String flightsId;


    private String cabinId;


    private long orderDate;
}
