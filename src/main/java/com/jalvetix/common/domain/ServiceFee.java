/*
 * A service fee, one price held as a double.
 */
package com.jalvetix.common.domain;

import lombok.Data;

@Data
public class ServiceFee {
    private double price;
}
