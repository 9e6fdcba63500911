/*
 * Gives the base activity the action bar title for the daily car rental screen.
 */
package com.jalvetix.smeclient.taxi;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 日租包车.
 */
public class TaxiForDaysActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "日租包车";
    }
}
