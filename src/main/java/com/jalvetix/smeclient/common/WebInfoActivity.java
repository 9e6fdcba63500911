/*
 * Loads the EXPLAIN_URL page into a WebView that fills the screen, with JavaScript left off, and
 * titles the screen from WEBVIEW_TYPE or else 说明.
 */
package com.jalvetix.smeclient.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 说明: shows the page at the "EXPLAIN_URL" extra, titled with the "WEBVIEW_TYPE" extra.
 */
public class WebInfoActivity extends BaseActivity {

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("WEBVIEW_TYPE");
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("EXPLAIN_URL"));
    }

    @Override
    protected String getActionBarTitle() {
        return mTitle != null ? mTitle : "说明";
    }
}
