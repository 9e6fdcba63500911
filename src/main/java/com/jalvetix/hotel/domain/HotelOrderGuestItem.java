/*
 * One guest of a hotel order, known only by name.
 */
package com.jalvetix.hotel.domain;

import lombok.Data;

@Data
public class HotelOrderGuestItem {

    private String guestName;
}
