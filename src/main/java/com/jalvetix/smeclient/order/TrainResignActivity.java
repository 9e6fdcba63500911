package com.jalvetix.smeclient.order;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 改签 of the train order given as the extra "EXTRA_ORDER_DETAIL".
 */
public class TrainResignActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "改签";
    }
}
