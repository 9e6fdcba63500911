package com.jalvetix.common.domain;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

/**
 * A traveller the employee may book for. certificateType is IDENTITY_CARD, PASSPORT, OTHERS or NONE.
 */
public class Passenger implements Serializable {
    public String id;
    public String name;
    /** One syllable per space-separated word. */
    public String namePinyin;
    public String certificateType;
    public String certificateCode;
    public String birthday;
    public String mobile;
    public String sourceType;
    public String departmentId;
    public String tripPlanId;

    public boolean hasValidCertificate() {
        return StringUtils.isNotEmpty(certificateType) && !"NONE".equals(certificateType)
                && StringUtils.isNotEmpty(certificateCode);
    }
}
