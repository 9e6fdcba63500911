package com.jalvetix.smeclient.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvetix.smeclient.common.BaseActivity;
import com.ruixiatrip.sme.R;

/**
 * 申请审批 for a resign: the user types why the ticket is changed; the reason goes back as
 * resign_reason.
 */
public class AskForChangeApprovalActivity extends BaseActivity {

    private EditText mReasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_for_approval_activity);
        mReasonEdit = (EditText) findViewById(R.id.reason);
        mReasonEdit.setHint("请填写改签原因");
    }

    @Override
    protected String getActionBarTitle() {
        return "申请审批";
    }

    public void onClick(View v) {
        String reason = mReasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            showToast("请填写改签原因");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("resign_reason", reason));
        finish();
    }
}
