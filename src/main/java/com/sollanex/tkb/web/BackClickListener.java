/*
 * Hands a title-bar tap to the portal activity's returnPage, which decides what going back means.
 */
package com.sollanex.tkb.web;

import android.view.View;

/**
 * 标题栏返回：按网页门户页的返回逻辑处理。
 */
public class BackClickListener implements View.OnClickListener {

	private final WebPortalsActivity activity;

	public BackClickListener(WebPortalsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnPage();
	}
}
