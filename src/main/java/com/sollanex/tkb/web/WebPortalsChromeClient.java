package com.sollanex.tkb.web;

import android.webkit.WebView;

/**
 * 网页门户页的 WebChromeClient：页面标题写到标题栏。
 */
public class WebPortalsChromeClient extends CustomWebChromeClient {

	private final WebPortalsActivity activity;

	public WebPortalsChromeClient(WebPortalsActivity activity) {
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
