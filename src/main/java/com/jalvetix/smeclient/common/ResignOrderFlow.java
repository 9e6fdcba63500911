/*
 * Declares two operations of a resign-order flow: loading resign info and resigning the order.
 */
package com.jalvetix.smeclient.common;

public interface ResignOrderFlow {
    void loadResignInfo();
    void resignOrder();
}
