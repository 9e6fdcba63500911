/*
 * Screen that shows the user's own travel applications under the title 我的申请.
 */
package com.jalvetix.smeclient.apply;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 我的出差申请列表.
 */
public class ApplyListActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "我的申请";
    }
}
