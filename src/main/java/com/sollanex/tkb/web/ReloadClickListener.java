package com.sollanex.tkb.web;

import android.view.View;
import android.webkit.WebView;

/**
 * 失败页点击：重新加载页面。
 */
public class ReloadClickListener implements View.OnClickListener {

	private final WebPortalsActivity activity;
	private final WebView view;

	public ReloadClickListener(WebPortalsActivity activity, WebView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.reload();
		activity.failurePage.setVisibility(View.GONE);
		activity.wv_webportals.setVisibility(View.VISIBLE);
	}
}
