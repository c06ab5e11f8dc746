/*
 * Holds a page url and a bound WebView. clientReady loads the url only when both are set, so
 * bindWebView must come first or nothing loads.
 */
package com.sollanex.tkb.ui.web.sonic;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面会话客户端: 绑定 WebView, 客户端就绪时加载会话的页面
 */
public class WebSessionClient {

    private final String url;
    private WebView webView;

    public WebSessionClient(String url) {
        this.url = url;
    }

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * 客户端就绪: 在绑定的 WebView 中加载页面
     */
    public void clientReady() {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }
}
