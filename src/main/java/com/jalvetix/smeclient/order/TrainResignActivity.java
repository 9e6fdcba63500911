package com.jalvetix.smeclient.order;

import android.os.Bundle;

import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.train.domain.TrainOrderDetail;

/**
 * 改签
 */
public class TrainResignActivity extends BaseActivity {

    private TrainOrderDetail mOrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderDetail = (TrainOrderDetail) getIntent().getSerializableExtra("EXTRA_ORDER_DETAIL");
    }

    @Override
    protected String getActionBarTitle() {
        return "改签";
    }
}
