package com.jalvetix.smeclient.hotel;

import android.os.Bundle;

import com.jalvetix.hotel.domain.HotelOrder;
import com.jalvetix.smeclient.common.BaseActivity;

/**
 * A hotel order of the order list, given as the extra "EXTRA_ORDER".
 */
public class HotelReviewOrderActivity extends BaseActivity {

    private HotelOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (HotelOrder) getIntent().getSerializableExtra("EXTRA_ORDER");
    }

    @Override
    protected String getActionBarTitle() {
        return "订单详情";
    }
}
