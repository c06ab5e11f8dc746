/*
 * Supplies the WebView's browser-side callbacks. JavaScript alerts and progress updates get the
 * default handling. A full application cache gets a larger quota. Geolocation is granted only to
 * origins that BridgeWebView.isAppPage accepts.
 */
package com.sollanex.tkb.web;

import android.content.Context;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.sollanex.tkb.ui.web.jsbridge.BridgeWebView;

public class CustomWebChromeClient extends WebChromeClient {

	private Context mContext = null;

	public CustomWebChromeClient(Context context) {
		this.mContext = context;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	@Deprecated
  public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater)
  {
      // The new quota is twice the required size, so 5 MB required gives a 10 MB quota, leaving
      // room beyond the immediate need.
      quotaUpdater.updateQuota(requiredStorage * 2);
  }
	
	/**
	 * 定位: 只允许本应用服务器上的页面
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// The third argument false means the answer is not retained, so each later prompt from any
		// origin is checked again.
		callback.invoke(origin, BridgeWebView.isAppPage(origin), false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}
}
