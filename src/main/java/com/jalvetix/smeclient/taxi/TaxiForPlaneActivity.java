package com.jalvetix.smeclient.taxi;

import android.os.Bundle;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 接送机 / 接送站: one screen for plane and train pickups, told apart by "act_type" ("plane" or "train").
 */
public class TaxiForPlaneActivity extends BaseActivity {

    private String actType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actType = getIntent().getStringExtra("act_type");
    }

    @Override
    protected String getActionBarTitle() {
        return "train".equals(actType) ? "接送站" : "接送机";
    }
}
