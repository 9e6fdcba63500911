/*
 * Screen titled 联系客服 for reaching customer service.
 */
package com.jalvetix.smeclient.common;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 联系客服.
 */
public class BottomCallServerActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "联系客服";
    }
}
