/*
 * Serializable holder of an employee's name, certificate type and code, and password, whose Lombok
 * all-arguments constructor takes them in that order.
 */
package com.jalvetix.common.param;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

@Data
@AllArgsConstructor
@ToString
public class QueryEmployeeByMobileParam implements Serializable {
    private String employeeName;
    private String certificateType;
    private String certificateCode;
    private String employeePassword;
}
