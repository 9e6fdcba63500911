package com.jalvetix.smeclient.order;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.smeclient.common.RequestDelegate;

import java.util.List;

/**
 * The screen side of PayOrderFlow: it keeps the pay amounts, previews them and takes over the
 * cash payment.
 */
public interface PayOrderDelegate extends RequestDelegate {

    PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId);

    void cachePayAmountData(List<PassengerPayAmountData> data);

    double getAccountPayAmount();

    double getCashPayAmount();

    void previewPayment();

    void cashPayStart(int orderId);

    void payEnd();
}
