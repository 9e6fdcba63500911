package com.jalvetix.pay.alipay;

/**
 * Result of an Alipay payment, called on the UI thread.
 */
public interface AlipayCallback {
    void succeeded();

    void failed();
}
