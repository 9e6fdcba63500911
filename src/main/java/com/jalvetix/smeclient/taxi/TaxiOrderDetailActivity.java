/*
 * Reads both possible taxi order extras from the launching intent when created, and gives the base
 * activity a fixed title for the order detail screen.
 */
package com.jalvetix.smeclient.taxi;

import android.os.Bundle;

import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.taxi.CharterBusOrderResult;
import com.jalvetix.taxi.ZhuancheOrderResult;

/**
 * 用车订单详情: gets either a 专车 order ("taxi_order_detail_zc") or a 包车 order ("taxi_order_detail_zuc").
 */
public class TaxiOrderDetailActivity extends BaseActivity {

    private ZhuancheOrderResult.ZhuancheOrder zhuancheOrder;
    private CharterBusOrderResult.CharterBusOrder busOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read on its own, so a field stays null when its key is absent, and the
        // cast fails if the key holds another type.
        zhuancheOrder = (ZhuancheOrderResult.ZhuancheOrder) getIntent().getSerializableExtra(TaxiOrderListActivity.TAXI_ORDER_DETAIL_ZC);
        busOrder = (CharterBusOrderResult.CharterBusOrder) getIntent().getSerializableExtra(TaxiOrderListActivity.TAXI_ORDER_DETAIL_ZUC);
    }

    @Override
    protected String getActionBarTitle() {
        return "订单详情";
    }
}
