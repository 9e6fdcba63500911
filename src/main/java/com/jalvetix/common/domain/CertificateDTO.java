/*
 * A certificate as its type and code, both plain strings.
 */
package com.jalvetix.common.domain;

import lombok.Data;

@Data
public class CertificateDTO {
    private String type;
    private String code;
}
