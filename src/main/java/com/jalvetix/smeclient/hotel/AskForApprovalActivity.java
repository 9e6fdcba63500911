package com.jalvetix.smeclient.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvetix.smeclient.common.BaseActivity;
import com.ruixiatrip.sme.R;

/**
 * 申请审批: the user types why the order breaks the travel rule; the reason goes back as
 * EXTRA_ARRROVAL_REASON.
 */
public class AskForApprovalActivity extends BaseActivity {

    private EditText mReasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_for_approval_activity);
        mReasonEdit = findViewById(R.id.reason);
        mReasonEdit.setHint(reasonHint());
    }

    /** What the user is asked for, as the field's hint and the toast of an empty reason. */
    protected String reasonHint() {
        return getString(R.string.hotel3_approval_reason_hint);
    }

    /** The result extra the reason goes back in. */
    protected String reasonExtra() {
        return "EXTRA_ARRROVAL_REASON";
    }

    @Override
    protected String getActionBarTitle() {
        return "申请审批";
    }

    public void onClick(View v) {
        String reason = mReasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            showToast(reasonHint());
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(reasonExtra(), reason));
        finish();
    }
}
