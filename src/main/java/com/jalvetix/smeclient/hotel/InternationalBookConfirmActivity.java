package com.jalvetix.smeclient.hotel;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * Confirms an international hotel booking for the guests given as the extra "passengers".
 */
public class InternationalBookConfirmActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "确认预订";
    }
}
