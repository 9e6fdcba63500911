/*
 * Overrides only the action bar title with fixed text; the rest is inherited from BaseActivity.
 */
package com.jalvetix.smeclient.manage;

import com.jalvetix.smeclient.common.BaseActivity;

public class TravelManagementActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "差旅管理";
    }
}
