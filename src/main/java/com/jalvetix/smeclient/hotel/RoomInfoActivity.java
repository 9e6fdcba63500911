package com.jalvetix.smeclient.hotel;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * The rooms of the hotel in SmeCache.getSelectHotelInfo().
 */
public class RoomInfoActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "房型信息";
    }
}
