/*
 * Screen titled 出差申请 that reads an optional application detail from its intent, so the screen can
 * edit an existing application or start a new one.
 */
package com.jalvetix.smeclient.apply;

import android.os.Bundle;

import com.jalvetix.apply.ApplyDetailResponse;
import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 新建出差申请; opened with EXTRA_APPLY (the application's detail) it edits that application.
 */
public class AddApplyActivity extends BaseActivity {

    ApplyDetailResponse.ApplyDetail mApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the intent has no EXTRA_APPLY, which is the new-application case.
        mApply = (ApplyDetailResponse.ApplyDetail) getIntent().getSerializableExtra("EXTRA_APPLY");
    }

    @Override
    protected String getActionBarTitle() {
        return "出差申请";
    }
}
