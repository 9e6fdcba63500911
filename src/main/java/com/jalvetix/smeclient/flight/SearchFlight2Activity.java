package com.jalvetix.smeclient.flight;

import android.content.Context;
import android.content.Intent;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * 机票查询, domestic or international by its title (the search screen; its code is not part of
 * this client's sources).
 */
public class SearchFlight2Activity extends BaseActivity {

    public static void launch(Context context, String title) {
        Intent intent = new Intent(context, SearchFlight2Activity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra("title");
    }
}
