package com.jalvetix.smeclient.flight;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * Confirms an international flight booking for the passengers given as the extra "passengers".
 */
public class I18nBookConfirmActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "确认乘机人";
    }
}
