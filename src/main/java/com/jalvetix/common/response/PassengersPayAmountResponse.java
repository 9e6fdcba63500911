/*
 * Carries per-passenger pay amounts nested twice: the response's data is a Wrapper, itself a
 * Response, holding the list.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;

@Data
public class PassengersPayAmountResponse extends Response {
    private Wrapper data;

    @Data
    public static class Wrapper extends Response {
        private List<PassengerPayAmountData> data;
    }

}
