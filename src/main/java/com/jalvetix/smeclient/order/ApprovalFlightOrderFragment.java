package com.jalvetix.smeclient.order;

import android.support.v4.app.Fragment;

/**
 * Tab "机票订单" of ApprovalOrderListActivity.
 */
public class ApprovalFlightOrderFragment extends Fragment {

    /** Called by the host when the pending/approved toggle changes. */
    public void onRefresh() {
    }
}
