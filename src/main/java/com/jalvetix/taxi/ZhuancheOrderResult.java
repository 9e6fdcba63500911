package com.jalvetix.taxi;

import java.io.Serializable;

import lombok.Data;

public class ZhuancheOrderResult {

    /**
     * 专车订单. useType 1 接送机, else 接送车; pattenerType 1 接, else 送; useTime in epoch ms.
     */
    @Data
    public static class ZhuancheOrder implements Serializable {
        public int id;
        public int useType;
        public int pattenerType;
        public String cityName;
        private String depAddr;
        private double price;
        private int status;
        public String statusDesc;
        public long useTime;
        public String carTypeName;
    }
}
