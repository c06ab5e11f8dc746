/*
 * Works like the shopping client: the activity's loadingDialog field is shown when a page starts
 * and dismissed when it finishes. It also copies the finished page's title to the title bar, and
 * sends errors to errorDispose.
 */
package com.sollanex.tkb.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollanex.tkb.view.LoadingDialog;

/**
 * 网页门户页的 WebViewClient：加载时显示加载框，完成后以页面标题设置标题栏，失败时显示失败页。
 */
public class WebPortalsViewClient extends WebViewClient {

	private final WebPortalsActivity activity;

	public WebPortalsViewClient(WebPortalsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Skips a finishing activity and a dialog that is already showing, so a chain of redirects
		// reuses one box.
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
		// getTitle can still be null when no title has arrived, so it is checked before use.
		if (view.getTitle() != null) {
			activity.setTitleInfo(view.getTitle(), false);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.errorDispose(view, errorCode);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Keeps every navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}
}
