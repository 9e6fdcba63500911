package com.jalvetix.core;

/**
 * The server's answer: code 0 means success; subclasses add the data they carry.
 */
public class Response {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccessful() {
        return getCode() == 0;
    }
}
