/*
 * Serves as the taxi hub screen, where onClick sends each of five tapped views to a booking
 * screen, the order list or a customer-service call. Plane and train share one booking activity
 * and differ only by an "act_type" extra. The call path checks CALL_PHONE first; without it, it
 * requests the permission, and onRequestPermissionsResult repeats the same number lookup and dials
 * once the permission is granted, linked by request code 103. A static activity list is emptied on
 * creation and on each new intent.
 */
package com.jalvetix.smeclient.taxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.control.SmeCache;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class TaxiMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so one list is shared by every instance for the life of the process; this class only
     * ever empties it.
     */
    public static List<Activity> mTaxiActs = new ArrayList<>();
    /**
     * Extra key set to true when the order list is opened from here, so that screen can tell where
     * it was launched from.
     */
    public static final String IS_FROM_MAIN = "is_from_main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_main);
        mTaxiActs.clear();
        findViewById(R.id.layout_plane).setOnClickListener(this);
        findViewById(R.id.layout_daily).setOnClickListener(this);
        findViewById(R.id.layout_train).setOnClickListener(this);
        findViewById(R.id.taxi_orders_txv).setOnClickListener(this);
        findViewById(R.id.taxi_server_txv).setOnClickListener(this);
    }

    @Override
    protected String getActionBarTitle() {
        return "出行专车";
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_plane:
                intent = new Intent(this, TaxiForPlaneActivity.class);
                intent.putExtra("act_type", "plane");
                startActivity(intent);
                break;
            case R.id.layout_train:
                intent = new Intent(this, TaxiForPlaneActivity.class);
                intent.putExtra("act_type", "train");
                startActivity(intent);
                break;
            case R.id.layout_daily:
                intent = new Intent(this, TaxiForDaysActivity.class);
                startActivity(intent);
                break;
            case R.id.taxi_orders_txv:
                intent = new Intent(this, TaxiOrderListActivity.class);
                intent.putExtra(IS_FROM_MAIN, true);
                startActivity(intent);
                break;
            case R.id.taxi_server_txv:
                // A null or empty service number falls back to the fixed one below, so the tel:
                // URI is never left without digits.
                String csTel = SmeCache.getLoginUser().getCsTel();
                if (TextUtils.isEmpty(csTel)) {
                    csTel = "4001234567";
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + csTel));
                    startActivity(intent);
                } else {
                    // The call is placed in onRequestPermissionsResult once the permission is granted
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 103);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The lint warning is suppressed because dialling only happens after grantResults confirms the
     * permission.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Must equal the code passed to requestPermissions in onClick; results for any other code
        // are ignored.
        if (requestCode == 103) {
            // An empty result array means the request was cancelled, so nothing is dialled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String csTel = SmeCache.getLoginUser().getCsTel();
                if (TextUtils.isEmpty(csTel)) {
                    csTel = "4001234567";
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + csTel));
                startActivity(callIntent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance is brought back instead of being recreated, so the list
        // is emptied on this path as well as in onCreate.
        mTaxiActs.clear();
    }
}
