/*
 * Insurance type that holds only the link to its description.
 */
package com.jalvetix.train.domain;

import lombok.Data;

@Data
public class InsuranceType {
    private String descUrl;
}
