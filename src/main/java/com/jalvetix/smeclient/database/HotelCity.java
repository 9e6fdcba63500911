package com.jalvetix.smeclient.database;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A city where hotels can be booked (table hotel_city). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HotelCity implements Serializable {
    private String cityCode;
    private String name;
}
