/*
 * Holds a sign-in's result, where data pairs the employee with their company; equals and hashCode
 * compare only data, not the inherited code and message.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.Company;
import com.jalvetix.common.domain.Employee;
import com.jalvetix.core.Response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class LoginResponse extends Response {
    private LoginData data;

    @Data
    public static class LoginData {
        private Employee employee;
        private Company company;
    }
}
