/*
 * Holds the input for a ticket change (改签): the employee and operator, the affected order ids and
 * ticket numbers, the target flight and cabin, the payment amount and business flag, plus an
 * optional reason and file name. Lombok @Data generates the getters and setters.
 */
package com.jalvetix.flight.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ResignFlightParam implements Serializable{
    /**
     * 用户id
     */
    private String employeeId;

    /**
     * 操作者id
     */
    private String operator;

    /**
     * 机票订单id
     */
    private List<String> orderIds;

    /**
     * 票号
     */
    private List<String> ticketCodes;

    /**
     * 区间id
     */
    private String flightsId;

    /**
     * 航程id
     */
    private String flightId;

    /**
     * 舱等id
     */
    private String cabinId;

    /**
     * 舱等编码
     */
    private String cabinCode;

    /**
     * 改签支付金额
     */
    private String totalDealPrice;

    /**
     * 改签原因类型code
     */
    private String changeReason;

    /**
     * 改签原因文本
     */
    private String reason;

    /**
     * 是否为因公改签
     */
    private boolean forBusiness;

    /**
     * 改签要带有的文件名字
     */
    private String imgFileName;


    /**
     * Sets ten fields and renames three: payPrice goes to totalDealPrice, flightOrderIds to
     * orderIds, and isBusiness to forBusiness. changeReason, reason and imgFileName stay null
     * until their setters are called. Because this constructor exists, Lombok generates no other
     * constructor.
     */
    public ResignFlightParam(String employeeId, String operator, List<String> flightOrderIds, List<String> ticketCodes, String flightsId, String flightId, String cabinId, String cabinCode, String payPrice, boolean isBusiness) {
        this.operator = operator;
        this.employeeId = employeeId;
        this.orderIds = flightOrderIds;
        this.ticketCodes = ticketCodes;
        this.flightsId = flightsId;
        this.flightId = flightId;
        this.cabinId = cabinId;
        this.cabinCode = cabinCode;
        this.totalDealPrice = payPrice;
        this.forBusiness = isBusiness;
    }

}
