/*
 * A cabin of a flight: code, name and price.
 */
package com.jalvetix.flight.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class FlightCabin implements Serializable {
    private String code;
    private String name;
    private double price;
}
