package com.jalvetix.hotel.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.jalvetix.core.Response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * orderIds holds the new order's id. orderStatus 2 means the order waits for payment. On the
 * failure code 29 (guarantee needed), data holds the guarantee rule id.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SubmitHotelOrderResponse extends Response {

    private String data;
    private String orderIds;
    private int orderStatus;

    /** On success the server sends orderIds and orderStatus inside "data". */
    @JsonProperty("data")
    private void unpack(JsonNode node) {
        if (node.isTextual()) {
            data = node.asText();
        } else {
            orderIds = node.path("orderIds").asText(null);
            orderStatus = node.path("orderStatus").asInt();
        }
    }

    public boolean payRequired() {
        return orderStatus == 2;
    }
}
