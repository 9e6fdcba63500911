/*
 * Carries employees matched by mobile number inside a Wrapper that is also a Response.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.EmployeeListDataDTO;
import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;

@Data
public class QueryEmployeesByMobileResponse extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper extends Response {
        /**
         * Stored apart from the list, so nothing here ties it to the list size.
         */
        private int count;
        private List<EmployeeListDataDTO> data;
    }

}
