/*
 * Hands ShareActivity.getShareInfo the share address with the common parameters appended, plus the
 * app name and the share_text string.
 */
package com.sollanex.tkb.web;

import android.view.View;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.WebUrls;

/**
 * 分享到微信：把分享页发给微信好友。
 */
public class WeChatShareListener implements View.OnClickListener {

	private final ShareActivity activity;

	public WeChatShareListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getShareInfo(WebUrls.appendCommonParams(WebUrls.shareUrl),
				activity.getString(R.string.app_name), activity.getString(R.string.share_text));
	}
}
