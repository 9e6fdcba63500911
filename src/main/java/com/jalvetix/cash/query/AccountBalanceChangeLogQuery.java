/*
 * Carries the filters and paging values for listing balance change logs.
 */
package com.jalvetix.cash.query;

import lombok.Data;

/**
 * 余额变动日志查询参数
 */
@Data
public class AccountBalanceChangeLogQuery {
    private String startTime;               // 开始时间
    private String endTime;                 // 结束时间
    private String employeeId;              // 用户ID
    /**
     * Queries the BALANCE account unless a caller sets it to SUBSIDY.
     */
    private String balanceType = "BALANCE"; // 账户类型 BALANCE：公务支付，SUBSIDY：商旅基金
    private String keyword;                 // 关键字
    private String entryType;               // 收支类型：收入，支出
    /**
     * Without overrides, results start at page 1 with 20 rows per page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
}
