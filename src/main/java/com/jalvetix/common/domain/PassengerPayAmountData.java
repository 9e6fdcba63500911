package com.jalvetix.common.domain;

import lombok.Data;

/**
 * One passenger's share of an order: the part paid from the account balance and the cash part.
 */
@Data
public class PassengerPayAmountData {
    private String name;
    private double accountPayAmount;
    private boolean hasDeductAccountPay;
    private double cashPayAmount;
    private boolean hasAlipayAmount;
}
