/*
 * Gives the base activity the action bar title for the password change screen.
 */
package com.jalvetix.smeclient.user;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 修改登录密码.
 */
public class UpdatePasswordActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "修改密码";
    }
}
