package com.jalvetix.core;

/**
 * Hears how a request ended: success, a business failure with the server's code, or an error.
 */
public interface ControllerListener<T extends Response> {

    void succeed(T response);

    void fail(int code, String message, T response);

    void occurException(Exception e);
}
