/*
 * Overrides only the action bar title with fixed text; the rest is inherited from BaseActivity.
 */
package com.jalvetix.smeclient.misc;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 关于我们.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "关于我们";
    }
}
