package com.jalvetix.hotel.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of the hotel order lists; vehicleName is the hotel's name.
 */
@Data
public class HotelOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date createDateTime;
    private String ordererName;
    private double totalDealPrice;
    private double totalPayPrice;
    private String statusName;
    private String vehicleName;
    private Date beginDateTime;
    private String numOfRooms;
    private String passengerNum;
}
