/*
 * Carries what paying an order from account balance needs: order type, sub-order code, numeric
 * order ID, total price, orderer ID and per-passenger pay amounts, with Lombok accessors.
 */
package com.jalvetix.common.param;

import com.jalvetix.common.domain.PassengerPayAmountData;

import lombok.Data;
import lombok.ToString;

import java.util.List;

@Data
@ToString
public class PayOrderByAccountBalanceParam {
    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 子订单Code
     */
    private String orderCode;

    /**
     * 订单ID
     */
    private int orderId;

    /**
     * 订单总价
     */
    private double totalPrice;

    /**
     * 下单人ID
     */
    private String ordererId;

    /**
     * 出行人列表
     */
    private List<PassengerPayAmountData> passengers;
}
