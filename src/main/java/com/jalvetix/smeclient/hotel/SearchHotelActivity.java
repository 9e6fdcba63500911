package com.jalvetix.smeclient.hotel;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 酒店查询 (the search screen; its code is not part of this client's sources).
 */
public class SearchHotelActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "酒店查询";
    }
}
