package com.jalvetix.train.response;

import com.jalvetix.core.Response;

import java.util.List;

/**
 * Fee of the grab-ticket (抢票) service; callers read data.get(0).price.
 */
public class QiangpiaoFeeRes extends Response {
    public List<Fee> data;

    public static class Fee {
        public float price;
    }
}
