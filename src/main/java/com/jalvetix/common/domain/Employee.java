package com.jalvetix.common.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * An employee of the company: the signed-in user, with the services the company opened to them.
 */
@Data
public class Employee implements Serializable {
    public String id;
    public String name;
    public String certificateType;
    public String certificateCode;
    public String mobile;
    public String assessorName;
    private String belongCompanyName;
    /**
     * "0": the company pays each order at once; otherwise it settles per period.
     */
    private String belongCompanySettlePeriod;
    private String csTel;
    private int insuranceMethod;
    private boolean openHotelService;
    private boolean trainService;
    private boolean openBusService;
    private boolean assessor;

    public boolean hasTrainService() {
        return trainService;
    }
}
