/*
 * Holds the filters and paging values used to choose an application, all kept as Strings; it
 * implements Serializable so instances can go through Java serialization.
 */
package com.jalvetix.apply;

import lombok.Data;

import java.io.Serializable;

@Data
public class ChooseApplyParam implements Serializable {

    /**
     * 出发城市
     */
    private String fromCity;
    /**
     * 到达城市
     */
    private String toCity;
    /**
     * 开始日期
     */
    private String startTime;
    /**
     * 结束日期
     */
    private String endTime;
    /**
     * 单程或往返
     */
    private String round;
    /**
     * 订单类型
     */
    private String orderType;
    /**
     * 申请单号或名称
     */
    private String keyWords;
    /**
     * 员工ID
     */
    private String employeeId;
    /**
     * 页码
     */
    private String pageIndex;
    /**
     * 每页行数
     */
    private String pageSize;
}
