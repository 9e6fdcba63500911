/*
 * A screen whose only behaviour here is its action-bar title, 添加企业.
 */
package com.jalvetix.smeclient.flight;

import com.jalvetix.smeclient.common.BaseActivity;

public class AddCompanySettlementActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "添加企业";
    }
}
