/*
 * Forwards each non-null page title to the activity's title bar after the base client has run.
 */
package com.sollanex.tkb.web;

import android.webkit.WebView;

import com.sollanex.tkb.ui.BaseActivity;

/**
 * 网页门户页（及商城页）的 WebChromeClient：页面标题写到标题栏。
 */
public class WebPortalsChromeClient extends CustomWebChromeClient {

	/**
	 * Typed as BaseActivity so the shopping activity can reuse this client as well.
	 */
	private final BaseActivity activity;

	public WebPortalsChromeClient(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (title != null) {
			activity.setTitleInfo(title, false);
		}
	}
}
