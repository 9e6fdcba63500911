/*
 * Asks for insurance products by one flag; Lombok names its getter isBusiness.
 */
package com.jalvetix.flight.param;

import lombok.Data;

@Data
public class GetFlightInsuranceProductsParam {
    /**
     * 是否因公
     */
    private boolean business;
}
