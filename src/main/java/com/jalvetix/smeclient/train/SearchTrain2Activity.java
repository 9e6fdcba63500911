package com.jalvetix.smeclient.train;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 火车票查询 (the search screen; its code is not part of this client's sources).
 */
public class SearchTrain2Activity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "火车票查询";
    }
}
