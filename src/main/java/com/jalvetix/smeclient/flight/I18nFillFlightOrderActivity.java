/*
 * Overrides only the action bar title with fixed text; everything else is inherited from
 * BaseActivity.
 */
package com.jalvetix.smeclient.flight;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 填写国际机票订单
 */
public class I18nFillFlightOrderActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "填写国际机票订单";
    }
}
