/*
 * A passenger paying from their account: identity, password and ticket price.
 */
package com.jalvetix.common.domain;

import lombok.Data;

@Data
public class PassengerForAccountPay {
    private String employeeId;
    private String name;
    private String mobile;
    private String pwd;
    private double ticketPrice;
}
