package com.jalvetix.smeclient.order;

import com.jalvetix.smeclient.hotel.AskForApprovalActivity;

/**
 * 申请审批 for a resign: the user types why the ticket is changed; the reason goes back as
 * resign_reason.
 */
public class AskForChangeApprovalActivity extends AskForApprovalActivity {

    @Override
    protected String reasonHint() {
        return "请填写改签原因";
    }

    @Override
    protected String reasonExtra() {
        return "resign_reason";
    }
}
