package com.jalvetix.taxi;

import java.io.Serializable;

import lombok.Data;

public class CharterBusOrderResult {

    /**
     * 包车订单. useDuration in days, 999 = half a day; useTime in epoch ms.
     */
    @Data
    public static class CharterBusOrder implements Serializable {
        public int id;
        private String depCityName;
        private String depAddr;
        private int useDuration;
        private double prodcutTotalAmount;
        private int status;
        public String statusDesc;
        public long useTime;
        public String carTypeName;
    }
}
