package com.jalvetix.smeclient.order;

import android.os.Bundle;

import com.jalvetix.hotel.domain.HotelOrder;
import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 酒店审批单详情
 */
public class ApprovalHotelOrderDetailActivity extends BaseActivity {

    private HotelOrder mOrder;
    private boolean mAudited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (HotelOrder) getIntent().getSerializableExtra("EXTRA_ORDER");
        mAudited = getIntent().getBooleanExtra(ApprovalOrderListActivity.EXTRAS_AUDITED, false);
    }

    @Override
    protected String getActionBarTitle() {
        return "酒店审批单";
    }
}
