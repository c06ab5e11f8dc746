package com.sollanex.tkb.web;

import android.webkit.WebView;

/**
 * 商城页的 WebChromeClient：页面标题写到标题栏。
 */
public class ShoppingChromeClient extends CustomWebChromeClient {

	private final WebshoppingPageActivity activity;

	public ShoppingChromeClient(WebshoppingPageActivity activity) {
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
