/*
 * Shows the per-ticket handling fee passed in through launch, formatted as "each ticket … yuan".
 */
package com.jalvetix.smeclient.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

public class FlightPoundageDescriptionActivity extends BaseActivity {

    public static final String EXTRA_POUNDAGE = "extra_poundage";

    private double mTieHangPoundage;

    public static void launch(Context context, double tieHangPoundage) {
        Intent intent = new Intent(context, FlightPoundageDescriptionActivity.class);
        intent.putExtra(EXTRA_POUNDAGE, tieHangPoundage);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_poundage_description_activity);
        initData();
        initView();
    }

    private void initData() {

        // A missing extra defaults to 0, so the screen then shows a zero fee; this must run before
        // initView reads the field.
        mTieHangPoundage = getIntent().getDoubleExtra(EXTRA_POUNDAGE, 0);
    }

    private void initView() {
        TextView textView = findViewById(R.id.poundage_text_view);
        textView.setText("每张" + PriceDiscountFormat.getPrice(mTieHangPoundage) + "元");
    }

}
