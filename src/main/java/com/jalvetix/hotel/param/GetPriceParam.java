/*
 * Asks for a room's price: stay dates as Calendar values, the hotel, room and rate at the source,
 * and a room count.
 */
package com.jalvetix.hotel.param;

import java.util.Calendar;

import lombok.Data;

@Data
public class GetPriceParam {

    private Calendar checkInDate;
    private Calendar checkOutDate;
    private String hotelSourceId;
    /** "N" for a domestic hotel. */
    private String intHotel;
    private String sourceRoomId;
    private String sourceRateId;
    private int roomNum;
    private String hotelSource;
}
