/*
 * Starts NewsSetActivity from the account page's title bar; the intent is explicit, so no
 * resolution or extras are involved.
 */
package com.sollanex.tkb.web;

import android.content.Intent;
import android.view.View;

import com.sollanex.tkb.ui.NewsSetActivity;

/**
 * 账户信息页标题栏的“设置”：打开设置页面。
 */
public class SettingsClickListener implements View.OnClickListener {

	private final WebPortalsActivity activity;

	public SettingsClickListener(WebPortalsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NewsSetActivity.class));
	}
}
