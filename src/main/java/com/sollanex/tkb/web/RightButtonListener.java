/*
 * Opens a new WebPortalsActivity on top of the current one, passing the push-message address as
 * its "URLINFO" extra, so each tap stacks another portal screen.
 */
package com.sollanex.tkb.web;

import android.content.Intent;
import android.view.View;

import com.sollanex.tkb.utils.UrlConstants;

/**
 * 首页标题栏右边的消息图标：打开推送消息页。
 */
public class RightButtonListener implements View.OnClickListener {

	private final WebPortalsActivity activity;

	public RightButtonListener(WebPortalsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebPortalsActivity.class);
		intent.putExtra("URLINFO", UrlConstants.PUSH_INFO_URL);
		activity.startActivity(intent);
	}
}
