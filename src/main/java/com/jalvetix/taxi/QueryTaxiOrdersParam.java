/*
 * Paged query for one employee's taxi orders; forBusiness holds Y or N.
 */
package com.jalvetix.taxi;

import lombok.Data;

@Data
public class QueryTaxiOrdersParam {
    private String employeeId;
    private int pageNum;
    private int pageSize;
    private String forBusiness; // Y/N
}
