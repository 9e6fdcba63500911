/*
 * A named group of hot zones, each a named map point.
 */
package com.jalvetix.common.domain;

import java.util.List;

import lombok.Data;

@Data
public class HotZoneGroup {
    private String name;
    private List<LocationItem> hotZones;
}
