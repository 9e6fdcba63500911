package com.jalvetix.smeclient.order;

import android.os.Bundle;

import com.jalvetix.flight.domain.FlightDetail;
import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 退票 / 改签 of a flight order (operation type 0 refund, 1 change).
 */
public class FlightResignActivity extends BaseActivity {

    private FlightDetail mOrderDetail;
    private int mOperationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderDetail = (FlightDetail) getIntent().getSerializableExtra("extra_order_detail");
        mOperationType = getIntent().getIntExtra("extra_operation_type", 0);
    }

    @Override
    protected String getActionBarTitle() {
        return mOperationType == 0 ? "退票" : "改签";
    }
}
