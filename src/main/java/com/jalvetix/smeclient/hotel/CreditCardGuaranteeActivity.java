package com.jalvetix.smeclient.hotel;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 信用卡担保; the guarantee and the order to submit are in SmeCache.
 */
public class CreditCardGuaranteeActivity extends BaseActivity {

    @Override
    protected String getActionBarTitle() {
        return "信用卡担保";
    }
}
