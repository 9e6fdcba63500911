/*
 * Holds a response whose data field wraps a count, a current balance and a list of account balance
 * change log entries.
 */
package com.jalvetix.cash.response;

import com.jalvetix.cash.domain.AccountBalanceChangeLog;
import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Generated equals and hashCode skip fields inherited from Response.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class AccountBalanceChangeLogResponse extends Response{

    private Wrapper data;

    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class Wrapper extends Response{

        private int count;
        private double currentBalance;
        private List<AccountBalanceChangeLog> data;

    }
}
