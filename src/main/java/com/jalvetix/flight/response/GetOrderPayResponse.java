/*
 * Models the payment response. The wanted string sits two levels deep and is read with
 * getData().getData().
 */
package com.jalvetix.flight.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvetix.core.Response;

import lombok.Data;

@Data
public class GetOrderPayResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper extends Response {
        /**
         * Bound to the JSON key "value", not to "data".
         */
        @JsonProperty(value = "value")
        private String data;
    }
}
