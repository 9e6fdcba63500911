/*
 * Records one change to an account balance: the amount, the balance at that moment, the reason and
 * the order behind it.
 */
package com.jalvetix.cash.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

@Data
public class AccountBalanceChangeLog {
    private int id;
    private double amount;              // 交易额
    private double currentBalance;      // 交易时的余额
    private String reason;
    /**
     * Jackson writes createTime as text in the Asia/Shanghai zone, whatever the server's zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", shape = JsonFormat.Shape.STRING, timezone = "Asia/Shanghai")
    private Date createTime;
    private String orderId;
    private String orderCode;
    private String orderType;
    private String ordererName;
}
