/*
 * Lets the user choose guests for an international hotel booking, forwards them to
 * InternationalBookConfirmActivity, and returns that screen's result. The base
 * ChoosePassengerActivity setup runs first, so its layout and selectedPassengers exist before the
 * cap is read and the confirm button is rebound. When confirmation succeeds, the intent it
 * returned is relayed to this activity's caller and this screen closes.
 */
package com.jalvetix.smeclient.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalvetix.smeclient.hotel.InternationalBookConfirmActivity;
import com.ruixiatrip.sme.R;

public class InternationalHotelChoosePassengerActivity extends ChoosePassengerActivity {
    /**
     * Request code checked in onActivityResult so that only the confirm screen's reply closes this
     * activity.
     */
    private static final int REQUEST_CONFIRM_PASSENGER = 0x1112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // The cap defaults to 9 when the launching intent carries no such extra.
        this.maxPassengerCount = getIntent().getIntExtra(
                "extra.max-passenger-count",
                9);
    }

    private void initView() {

        Button confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setText("下一步");
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is launched without at least one selected passenger.
                if (selectedPassengers.isEmpty()) {
                    Toast.makeText(InternationalHotelChoosePassengerActivity.this,
                            "请选择乘客",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(
                            InternationalHotelChoosePassengerActivity.this,
                            InternationalBookConfirmActivity.class);
                    intent.putExtra("passengers", selectedPassengers);
                    startActivityForResult(intent, REQUEST_CONFIRM_PASSENGER);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result, such as the user backing out of confirmation, leaves the selection
        // screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONFIRM_PASSENGER:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
