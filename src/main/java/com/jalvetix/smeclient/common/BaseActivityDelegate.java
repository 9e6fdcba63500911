package com.jalvetix.smeclient.common;

/**
 * What the order flows ask of the screen that drives them, besides the request callbacks.
 */
public interface BaseActivityDelegate extends RequestDelegate {

    void showLoadingDialog(String notice);

    void showToast(String message);
}
