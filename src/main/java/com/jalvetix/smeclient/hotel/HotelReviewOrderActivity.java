package com.jalvetix.smeclient.hotel;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * A hotel order of the order list, given as the extra "EXTRA_ORDER".
 */
public class HotelReviewOrderActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "订单详情";
    }
}
