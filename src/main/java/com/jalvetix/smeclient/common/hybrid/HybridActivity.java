package com.jalvetix.smeclient.common.hybrid;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (extra "url") inside the app, titled by the extra "title". The page reaches the
 * native screens through window.native: gotoNative(route, params) and back(route).
 */
public class HybridActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), "native");
        setContentView(mWebView);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra(EXTRA_TITLE)) {
                actionBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            }
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** Called by the page off the main thread; the routes run on it. */
    public class Bridge {
        @JavascriptInterface
        public void gotoNative(final String route, final String params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new HybridRouterController(HybridActivity.this).handleGotoForNative(route, params);
                }
            });
        }

        @JavascriptInterface
        public void back(final String route) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new HybridRouterController(HybridActivity.this).handleBack(route);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
