package com.jalvetix.flight.sme.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * An order tag as saved on an order: the tag type and the chosen value.
 */
@Data
public class OrderSmeTag implements Serializable {
    private String typeName;
    private String name;
}
