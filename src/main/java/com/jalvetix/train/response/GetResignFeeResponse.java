/*
 * Reply carrying the ticket-change fee and refund as ResignFeeData.
 */
package com.jalvetix.train.response;

import com.jalvetix.core.Response;
import com.jalvetix.train.domain.ResignFeeData;

import lombok.Data;

@Data
public class GetResignFeeResponse extends Response {
    private ResignFeeData data;
}
