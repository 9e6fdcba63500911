/*
 * Charter bus order list reply, built on Response; the orders sit one level down and are read
 * through data.data.
 */
package com.jalvetix.taxi;

import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class CharterBusOrderListResult extends Response {

    public Wrapper data;

    @Data
    public static class Wrapper {
        public List<CharterBusOrderResult.CharterBusOrder> data;
    }
}
