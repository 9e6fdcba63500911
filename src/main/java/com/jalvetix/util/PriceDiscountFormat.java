package com.jalvetix.util;

import java.math.BigDecimal;

public class PriceDiscountFormat {

    /** At most two decimals, without trailing zeros: 120.0 gives "120", 99.50 gives "99.5". */
    public static String getPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
