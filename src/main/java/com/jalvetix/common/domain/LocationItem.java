/*
 * A named point, with longitude and latitude as doubles.
 */
package com.jalvetix.common.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class LocationItem implements Serializable {
    private String name;
    private double longitude;
    private double latitude;
}
