/*
 * Request fields for cancelling a charter bus order, with Lombok accessors.
 */
package com.jalvetix.taxi;

import lombok.Data;

@Data
public class CancelCharterBusOrderParam {
    private String ctripOrderId;
    private String vendorOrderId;
    private int cancelTypeId;
}
