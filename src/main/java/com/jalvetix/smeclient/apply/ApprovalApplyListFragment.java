/*
 * Support-library Fragment with a public onRefresh hook for its host screen.
 */
package com.jalvetix.smeclient.apply;

import android.support.v4.app.Fragment;

public class ApprovalApplyListFragment extends Fragment {

    public void onRefresh() {
    }
}
