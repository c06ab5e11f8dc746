/*
 * Exposes a single page-callable method that finishes the activity passed at construction, closing
 * the page that hosts the web view.
 */
package com.sollanex.tkb.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * 以 "injs" 名注入页面的本地接口
 */
public class WebJsInterface {

    private final Activity activity;

    public WebJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finishPage() {
        activity.finish();
    }
}
