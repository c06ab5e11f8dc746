// Stand-in for ShareSDK's web view helper, which cannot be had here: no share platform is
// available, so pages get no share bridge and the web view keeps the client it was given.
package cn.sharesdk.demo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShareSDKUtils {

    public static void prepare(WebView webView, WebViewClient webViewClient) {
        if (webView != null && webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
    }
}
