/*
 * Overrides only the action bar title with fixed text; all other behaviour comes from
 * BaseActivity.
 */
package com.jalvetix.smeclient.manage;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 员工管理.
 */
public class EmployeeManagementActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "员工管理";
    }
}
