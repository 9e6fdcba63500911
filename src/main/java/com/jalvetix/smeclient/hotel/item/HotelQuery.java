package com.jalvetix.smeclient.hotel.item;

import com.jalvetix.common.domain.LocationItem;

import java.io.Serializable;

import lombok.Data;

/**
 * A hotel search condition: the title shown for it and the place it stands for.
 */
@Data
public class HotelQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mTitle;
    private LocationItem mLocation;

    public HotelQuery(LocationItem location) {
        mLocation = location;
    }
}
