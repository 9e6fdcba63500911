/*
 * Holds the company's id, name and feature switches; the four switches are primitive booleans, so
 * any the server leaves out read as false.
 */
package com.jalvetix.common.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * The signed-in user's company and the features it opened.
 */
@Data
public class Company implements Serializable {
    private String id;
    private String name;
    private CompanyConfig companyConfig;

    @Data
    public static class CompanyConfig implements Serializable {
        private boolean openOrderChooseProject;
        private boolean openTripApply;
        private boolean openi18Flight;
        private boolean addTripApply;
    }
}
