/*
 * A web view client that injects the JS bridge into the BridgeWebView it was built with, once a
 * page on an app host finishes loading. Pages on other hosts never get the bridge.
 */
package com.sollanex.tkb.ui.web.jsbridge;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * BridgeWebView 的 WebViewClient: 本应用的每个页面加载完成后注入 JS 桥
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;
    private Activity activity;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Checks the loaded url, not the view's current url, and runs on every page load, which is
        // why the script guards against re-injection.
        if (BridgeWebView.isAppPage(url)) {
            webView.injectBridge();
        }
    }
}
