package com.jalvetix.smeclient.order;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 退票 of the train order given as the extra "EXTRA_ORDER_DETAIL".
 */
public class TrainReturnActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "退票";
    }
}
