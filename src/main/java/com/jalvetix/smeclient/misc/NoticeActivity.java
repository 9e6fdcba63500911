/*
 * Shows one notice whose title, publish time and body arrive as string extras. launch packs them
 * under three keys and onCreate reads the same keys back into three text views, so both sides must
 * keep the keys in step.
 */
package com.jalvetix.smeclient.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvetix.smeclient.common.BaseActivity;
import com.ruixiatrip.sme.R;

/**
 * 公告: the notice's title, publish time and text.
 */
public class NoticeActivity extends BaseActivity {

    /**
     * Every value travels as a plain string extra, so the publish time is shown exactly as the
     * caller formatted it.
     */
    public static void launch(Context context, String title, String publishTime, String content) {
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("publishTime", publishTime);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up the three text views, or the lookups
        // find nothing.
        setContentView(R.layout.activity_notice);
        ((TextView) findView(R.id.notice_title_text)).setText(getIntent().getStringExtra("title"));
        ((TextView) findView(R.id.notice_time_text)).setText(getIntent().getStringExtra("publishTime"));
        ((TextView) findView(R.id.notice_content_text)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected String getActionBarTitle() {
        return "公告";
    }
}
