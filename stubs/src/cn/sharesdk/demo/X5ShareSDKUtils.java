// Stand-in for ShareSDK's helper for the X5 web view, which cannot be had here: no share platform
// is available, so pages get no share bridge and the web view keeps the client it was given.
package cn.sharesdk.demo;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5ShareSDKUtils {

    public static void prepare(WebView webView, WebViewClient webViewClient) {
        if (webView != null && webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
    }
}
