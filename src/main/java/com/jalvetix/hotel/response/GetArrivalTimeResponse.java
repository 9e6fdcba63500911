package com.jalvetix.hotel.response;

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
}
