/*
 * Drives page-level behavior of one WebView for the user read at construction. When a page on the
 * app's own host finishes, the user's ID, UID, nickname and avatar are passed into the page by
 * calling its getUserName JavaScript function. When a page starts, the action bar is hidden for
 * item-detail style URLs and shown for all others. Each link the page follows is reloaded through
 * WebUrls.loadUrlOnUiThread instead of default navigation, and a load error stops further loading.
 */
package com.sollanex.tkb.web;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.WebUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewClient extends WebViewClient {
	private UserInfo info;
	private UserManager manager;
	private Activity activity;
	private ActionBar bar;
	private WebView webView;

	public CustomWebViewClient(Activity activity, DatabaseHelper dbHelper,
			WebView webView, ActionBar bar) {
		this.activity = activity;
		this.webView = webView;
		manager = new UserManager(activity, dbHelper);
		// The user is read only once here, so a later sign-in or sign-out is not seen until a new
		// client is built.
		info = manager.getCurrentUser();
		this.bar = bar;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// 开启图片加载
		if (!webView.getSettings().getLoadsImagesAutomatically())
			webView.getSettings().setLoadsImagesAutomatically(true);

		super.onPageFinished(view, url);
		JSONObject jsonObject = new JSONObject();
		// User data goes only to pages whose host matches the host of WebUrls.baseUrl, and only
		// when both uid and uuid are non-empty.
		if (info != null && isOwnSiteUrl(url)) {
			if (!TextUtils.isEmpty(info.uid)
					&& !TextUtils.isEmpty(info.uuid)) {
				try {
					jsonObject.put("userID", info.uid);
					jsonObject.put("UID", info.uuid);
					if (info.nickName != null)
						jsonObject.put("nickname", info.nickName);
					if (info.avatar != null) {
						byte[] image = null;
						// Decoding and then re-encoding with DEFAULT flags turns the stored avatar
						// into standard Base64 with a line break after every 76 characters.
						image = Base64.decode(info.avatar, Base64.DEFAULT);
						String value = Base64.encodeToString(image, Base64.DEFAULT);
						jsonObject.put("imgUrl",value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON object is concatenated through its toString, giving a call such as
				// javascript:getUserName({"userID":"7","UID":"a1"}) that runs inside the page.
				WebUrls.loadUrlOnUiThread(activity, webView, "javascript:getUserName("
						+ jsonObject + ")");
			}
		}
		AppLogger.logError(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Nothing is toggled while the WebView reports no current URL.
		if (!TextUtils.isEmpty(view.getUrl())) {
			// Matching is by substring, so a URL containing any of these fragments anywhere,
			// including in its query string, hides the bar.
			if (url.contains(WebUrls.itemDetailUrl) || url.contains("weidian")
					|| url.contains("jump_itemDetail.html")
					|| url.contains(WebUrls.baseUrl + "item")) {
				bar.hide();
			} else
				bar.show();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
		// Stops any loading that is still going on after the error has been reported.
		webView.stopLoading();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// 证书无效时由默认实现取消加载
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	// 当访问网络的url时候此方法被调用
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from navigating by itself, and the URL is loaded
			// again through WebUrls on the UI thread, so navigation stays in this WebView.
			WebUrls.loadUrlOnUiThread(activity, webView, url);
		return true;
	}

	/**
	 * Compares only hosts and ignores case, so scheme and port do not matter and http and https on
	 * the same host both match. A null URL, or one without a host, gives false.
	 */
	private boolean isOwnSiteUrl(String url) {
		if (url == null)
			return false;
		String host = Uri.parse(url).getHost();
		return host != null
				&& host.equalsIgnoreCase(Uri.parse(WebUrls.baseUrl).getHost());
	}
}
