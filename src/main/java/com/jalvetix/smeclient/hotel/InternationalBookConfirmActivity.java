package com.jalvetix.smeclient.hotel;

import android.os.Bundle;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.common.BaseActivity;

import java.util.List;

/**
 * Confirms an international hotel booking for the guests given as the extra "passengers".
 */
public class InternationalBookConfirmActivity extends BaseActivity {

    private List<Passenger> mPassengers;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPassengers = (List<Passenger>) getIntent().getSerializableExtra("passengers");
    }

    @Override
    protected String getActionBarTitle() {
        return "确认预订";
    }
}
