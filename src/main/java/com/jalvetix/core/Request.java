package com.jalvetix.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * An HTTP method, a path on the server and the parameters to send.
 */
public class Request {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String method;
    private String path;
    private PairSet params;

    public Request() {
    }

    public Request(String method, String path, PairSet params) {
        this.method = method;
        this.path = path;
        this.params = params;
    }

    /**
     * The uniform rule: the arguments are posted in order as p0, p1, ...; a String goes as it is,
     * a number or boolean as its text, another object as JSON, and null is left out.
     */
    public static Request post(String path, Object... args) {
        PairSet params = new PairSet();
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                continue;
            }
            String value;
            if (arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
                value = String.valueOf(arg);
            } else {
                try {
                    value = MAPPER.writeValueAsString(arg);
                } catch (JsonProcessingException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            params.put("p" + i, value);
        }
        return new Request("POST", path, params);
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public PairSet getParams() {
        return params;
    }
}
