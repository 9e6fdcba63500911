/*
 * Zhuanche order list reply, built on Response; the orders are nested one level down and read as
 * getData().getData().
 */
package com.jalvetix.taxi;

import com.jalvetix.core.Response;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ZhuancheOrderListResult extends Response {

    private Wrapper data;

    @Data
    public static class Wrapper {
        private List<ZhuancheOrderResult.ZhuancheOrder> data;
    }
}
