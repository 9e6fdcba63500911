package com.jalvetix.common.domain;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A tag group (e.g. project) with its selectable values; a value is an OrderTag too. Equal by id,
 * so choosing a value does not change the group's hash.
 */
@Data
@EqualsAndHashCode(of = "id")
public class OrderTag {
    private String id;
    private String name;
    private List<OrderTag> selectableValues;
    private OrderTag selectedTag;
}
