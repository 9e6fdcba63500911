/*
 * Paged train order list reply: the orders are read as data.result.pageContent, and totalPageNum
 * gives the number of pages.
 */
package com.jalvetix.train.response;

import com.jalvetix.core.Response;
import com.jalvetix.train.domain.TrainOrder;

import java.util.List;

import lombok.Data;

@Data
public class GetTrainOrderListResponse extends Response {
    private Wrapper data;

    @Data
    public static class Wrapper {
        private Result result;
    }

    @Data
    public static class Result {
        private int totalPageNum;
        private List<TrainOrder> pageContent;
    }
}
