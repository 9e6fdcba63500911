package com.jalvetix.smeclient.order;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 退票 / 改签 of the flight order given as the extra "extra_order_detail" (extra
 * "extra_operation_type": 0 refund, 1 change).
 */
public class FlightResignActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return getIntent().getIntExtra("extra_operation_type", 0) == 0 ? "退票" : "改签";
    }
}
