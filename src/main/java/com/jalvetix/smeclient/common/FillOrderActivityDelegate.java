/*
 * Declares what an order-filling screen supplies to the order flow: the employee-query and booking
 * parameters, caches for employee and pay-amount results, and the preview, password and
 * approval-reason steps. It also inherits the base activity and pay-order delegate callbacks.
 */
package com.jalvetix.smeclient.common;

import com.jalvetix.common.domain.EmployeeListDataDTO;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.jalvetix.smeclient.order.PayOrderDelegate;

import java.util.List;

public interface FillOrderActivityDelegate extends BaseActivityDelegate, PayOrderDelegate {

    void requestFulfilPassword();

    void requestApprovalActivity(String activityName);

    void fulfilApprovalReason(String reason);

    PassengersBookingParam constructBookingParam();

    List<QueryEmployeeByMobileParam> constructQueryEmployeeParam();

    void cacheEmployeeData(List<EmployeeListDataDTO> data);

    void previewOrderInfo();

    void cachePayAmountData(List<PassengerPayAmountData> data);
}
