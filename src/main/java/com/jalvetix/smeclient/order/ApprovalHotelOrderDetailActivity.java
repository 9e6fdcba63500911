package com.jalvetix.smeclient.order;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 酒店审批单详情: the order given as the extra "EXTRA_ORDER", with EXTRAS_AUDITED.
 */
public class ApprovalHotelOrderDetailActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "酒店审批单";
    }
}
