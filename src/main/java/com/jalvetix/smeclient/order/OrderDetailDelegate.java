package com.jalvetix.smeclient.order;

/**
 * Implemented by the order detail screens that pay an existing order.
 */
public interface OrderDetailDelegate extends PayOrderDelegate {
}
