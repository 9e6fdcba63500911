/*
 * Has no fields, so @Data adds only equals, hashCode and toString.
 */
package com.jalvetix.common.domain;

import lombok.Data;

@Data
public class PayOrderByAccountBalanceData {
}
