/*
 * A name and a value, both kept as strings.
 */
package com.jalvetix.common.domain;

import lombok.Data;

@Data
public class Pair {
    private String name;
    private String value;
}
