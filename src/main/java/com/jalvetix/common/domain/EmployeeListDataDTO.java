/*
 * An employee as listed: id, name, mobile and a certificate list.
 */
package com.jalvetix.common.domain;

import java.util.List;

import lombok.Data;

@Data
public class EmployeeListDataDTO {
    private String id;
    private String name;
    private String mobile;
    private List<CertificateDTO> certificates;
}
