/*
 * Shares the activity's loadingDialog field across its callbacks. onPageStarted shows the dialog,
 * onPageFinished dismisses it, and load errors go to the activity's errorDispose.
 */
package com.sollanex.tkb.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollanex.tkb.view.LoadingDialog;

/**
 * 商城页的 WebViewClient：加载时显示加载框，失败时显示失败页。
 */
public class ShoppingViewClient extends WebViewClient {

	private final WebshoppingPageActivity activity;

	public ShoppingViewClient(WebshoppingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Skips a finishing activity, whose window can no longer show dialogs. Also skips when a
		// dialog is already up, so redirects don't stack boxes.
		if (!activity.isFinishing() && (activity.loadingDialog == null || !activity.loadingDialog.isShowing())) {
			activity.loadingDialog = LoadingDialog.show(activity, null, true, null);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.errorDispose(view, errorCode);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link, redirects included, loads in this same WebView rather than in an outside
		// browser.
		view.loadUrl(url);
		return true;
	}
}
