/*
 * Restarts loading of the current page, then swaps the failure view back out for the WebView.
 */
package com.sollanex.tkb.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.sollanex.tkb.R;

/**
 * 失败页点击：重新加载页面，隐藏失败页（R.id.failurePage）并重新显示网页。
 */
public class ReloadClickListener implements View.OnClickListener {

	private final Activity activity;
	private final WebView view;

	public ReloadClickListener(Activity activity, WebView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The reload starts before the WebView is shown again; if it fails again, the error
		// callback can show the failure page anew.
		view.reload();
		activity.findViewById(R.id.failurePage).setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}
}
