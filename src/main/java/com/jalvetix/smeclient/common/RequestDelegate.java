/*
 * Callbacks for one request named by an action string: its start, its end with a response, a
 * thrown exception, or a failure with code and message.
 */
package com.jalvetix.smeclient.common;

import com.jalvetix.core.Response;

public interface RequestDelegate {

    void requestStart(String action, String notice);

    <T extends Response> void requestEnd(String action, T response);

    void handleRequestException(String action, Exception exception);

    <T extends Response> void handleRequestFail(String action, int errCode, String errMsg, T response);

}
