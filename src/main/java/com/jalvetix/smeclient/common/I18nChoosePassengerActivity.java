/*
 * Lets the user pick passengers for an international flight booking, sends them to
 * I18nBookConfirmActivity, and finishes with that screen's result. onCreate runs the base class
 * setup first, then reads the passenger cap and rewires the confirm button. initView therefore
 * relies on the base class layout already containing confirm_button. A successful confirmation is
 * passed back to this activity's caller unchanged.
 */
package com.jalvetix.smeclient.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalvetix.smeclient.flight.I18nBookConfirmActivity;
import com.ruixiatrip.sme.R;

public class I18nChoosePassengerActivity extends ChoosePassengerActivity {

    /**
     * Request code that onActivityResult matches to recognise the return from the confirm screen.
     */
    private static final int REQUEST_CONFIRM_PASSENGER = 0x1112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // Falls back to 9 when the caller did not supply the extra.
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
                // An empty selection only shows a toast and stays on this screen.
                if (selectedPassengers.isEmpty()) {
                    Toast.makeText(I18nChoosePassengerActivity.this,
                            "请选择乘客", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(
                            I18nChoosePassengerActivity.this,
                            I18nBookConfirmActivity.class);
                    intent.putExtra("passengers", selectedPassengers);
                    startActivityForResult(intent, REQUEST_CONFIRM_PASSENGER);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel from the confirm screen, keeps this screen open
        // so the selection can still be changed.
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
