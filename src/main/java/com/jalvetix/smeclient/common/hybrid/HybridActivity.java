/*
 * Hosts a JavaScript-enabled WebView whose page calls native code through the Bridge object
 * registered as window.native. Each bridge call is moved to the main thread and handed to a new
 * HybridRouterController bound to this activity, which may open the order list or, on back, finish
 * this screen. The back key walks the page's history before leaving the screen.
 */
package com.jalvetix.smeclient.common.hybrid;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvetix.smeclient.common.BaseActivity;

/**
 * Shows a web page (extra "url") inside the app, titled by the extra "title". The page reaches the
 * native screens through window.native: gotoNative(route, params) and back(route).
 */
public class HybridActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        // Without JavaScript the page could not reach the bridge at all.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), "native");
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the url extra nothing is loaded and the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** Called by the page off the main thread; the routes run on it. */
    public class Bridge {
        @JavascriptInterface
        public void gotoNative(final String route, final String params) {
            // JavaScript-interface calls arrive on a WebView thread, so the route runs on the main
            // thread before any activity is started or finished.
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
                    // handleBack finishes this activity for any route; only order_list also brings
                    // the existing order list forward.
                    new HybridRouterController(HybridActivity.this).handleBack(route);
                }
            });
        }
    }

    @Override
    protected String getActionBarTitle() {
        // An extra that is present but holds null still wins over the base title.
        return getIntent().hasExtra(EXTRA_TITLE) ? getIntent().getStringExtra(EXTRA_TITLE) : super.getActionBarTitle();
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
