// Stand-in for the Umeng analytics SDK, which cannot be had here: the web page statistics bridge.
// Nothing is collected from the page, so it only keeps the web view it was given and leaves the
// web view's own clients in place.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    private final WebView webView;

    public MobclickAgentJSInterface(Context context, WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
