/*
 * Gives the base activity the action bar title for the taxi order form screen.
 */
package com.jalvetix.smeclient.taxi;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 填写用车订单.
 */
public class TaxiFillOrderActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "填写用车订单";
    }
}
