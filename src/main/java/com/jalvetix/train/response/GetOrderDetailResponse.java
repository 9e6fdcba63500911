package com.jalvetix.train.response;

import com.jalvetix.core.Response;
import com.jalvetix.train.domain.TrainOrderDetail;

import lombok.Data;

@Data
public class GetOrderDetailResponse extends Response {
    private Wrapper data;

    /**
     * The detail sits one level down and is reached as getData().getData().
     */
    @Data
    public static class Wrapper {
        private TrainOrderDetail data;
    }
}
