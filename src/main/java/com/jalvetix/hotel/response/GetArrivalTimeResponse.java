package com.jalvetix.hotel.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvetix.core.Response;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Times as "HH:mm": rooms held without guarantee until granteeStartTime, with one until
 * latestArriveTime.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetArrivalTimeResponse extends Response {

    private String granteeStartTime;
    private String latestArriveTime;

    /** The server sends both inside "data". */
    @JsonProperty("data")
    private void unpack(GetArrivalTimeResponse data) {
        granteeStartTime = data.granteeStartTime;
        latestArriveTime = data.latestArriveTime;
    }
}
