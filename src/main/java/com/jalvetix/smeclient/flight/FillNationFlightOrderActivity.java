package com.jalvetix.smeclient.flight;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 填写国内机票订单
 */
public class FillNationFlightOrderActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "填写机票订单";
    }
}
