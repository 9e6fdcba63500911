/*
 * The order tag groups offered to the user, each with its selectable values.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.OrderTag;
import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;

@Data
public class GetOrderTagResponse extends Response {
    private List<OrderTag> data;
}
