/*
 * Hybrid web screen for a hotel order that adds one always-visible toolbar action. Tapping it
 * reads text cached in HybridCache under "sms_tickets" and, when present, opens the system SMS
 * composer prefilled with that text.
 */
package com.jalvetix.smeclient.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvetix.smeclient.common.hybrid.HybridActivity;
import com.jalvetix.smeclient.common.hybrid.HybridCache;
import com.ruixiatrip.sme.R;

public class HotelOrderDetailWebActivity extends HybridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("订单通知短信").setIcon(R.drawable.message);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String sms = HybridCache.get("sms_tickets");
                // With nothing cached, the tap is still consumed by returning true, but no
                // composer opens.
                if (sms != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("sms_body", sms);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                }
                return true;
            }
        });
        return true;
    }
}
