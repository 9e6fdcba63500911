package com.jalvetix.train.domain;

import lombok.Data;

/**
 * refund > 0: the price difference is returned to the user; refund < 0: the user must pay it.
 */
@Data
public class ResignFeeData {
    private double fee;
    private double refund;

    public boolean hasFee() {
        return fee > 0;
    }

    public boolean needRefund() {
        return refund > 0;
    }

    public boolean needPay() {
        return refund < 0;
    }
}
