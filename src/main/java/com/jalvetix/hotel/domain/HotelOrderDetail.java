/*
 * A hotel order's full detail: stay dates are java.util.Date, while unitPrice and numOfRooms are
 * text and totalDealPrice a double; each guest is an item holding only a name.
 */
package com.jalvetix.hotel.domain;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class HotelOrderDetail {

    private String id;
    private String code;
    private String businessTripNumber;
    private String roomImage;
    private String hotelName;
    private String roomTypeName;
    private String hotelAddress;
    private Date beginDateTime;
    private Date endDateTime;
    private String unitPrice;
    private String numOfRooms;
    private List<HotelOrderGuestItem> items;
    private String contactMobile;
    private double totalDealPrice;
    private String statusName;
    private String statusCode;
    private String ordererId;
}
