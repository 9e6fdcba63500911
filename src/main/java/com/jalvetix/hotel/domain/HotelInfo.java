/*
 * A hotel's id, name, address and coordinates; a fixed serialVersionUID keeps its serialized form
 * compatible.
 */
package com.jalvetix.hotel.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class HotelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
}
