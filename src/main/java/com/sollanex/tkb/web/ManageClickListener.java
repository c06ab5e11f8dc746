/*
 * Runs the page's own jumpAddrMng script in the portal WebView; the loaded page must define that
 * function for the tap to do anything.
 */
package com.sollanex.tkb.web;

import android.view.View;

/**
 * 物流查询页标题栏的“管理”：交给页面的地址管理。
 */
public class ManageClickListener implements View.OnClickListener {

	private final WebPortalsActivity activity;

	public ManageClickListener(WebPortalsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.wv_webportals.loadUrl("javascript:jumpAddrMng()");
	}
}
