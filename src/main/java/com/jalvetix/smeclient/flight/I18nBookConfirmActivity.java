package com.jalvetix.smeclient.flight;

import android.os.Bundle;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.smeclient.common.BaseActivity;

import java.util.List;

public class I18nBookConfirmActivity extends BaseActivity {

    private List<Passenger> mPassengers;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPassengers = (List<Passenger>) getIntent().getSerializableExtra("passengers");
    }

    @Override
    protected String getActionBarTitle() {
        return "确认乘机人";
    }
}
