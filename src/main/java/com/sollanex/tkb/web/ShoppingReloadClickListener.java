package com.sollanex.tkb.web;

import android.view.View;
import android.webkit.WebView;

/**
 * 商城页失败页点击：重新加载页面。
 */
public class ShoppingReloadClickListener implements View.OnClickListener {

	private final WebshoppingPageActivity activity;
	private final WebView view;

	public ShoppingReloadClickListener(WebshoppingPageActivity activity, WebView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.reload();
		activity.failurePage.setVisibility(View.GONE);
		activity.webView.setVisibility(View.VISIBLE);
	}
}
