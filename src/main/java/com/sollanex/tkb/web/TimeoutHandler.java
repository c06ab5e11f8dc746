/*
 * Turns a delayed message into the same failure path as a real load error, using
 * WebViewClient.ERROR_TIMEOUT as the code.
 */
package com.sollanex.tkb.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebViewClient;

/**
 * 网页门户页的超时处理：收到超时消息（9527）时按加载失败处理。
 */
public class TimeoutHandler extends Handler {

	private static final int TIMEOUT_ERROR = 9527;
	private final WebPortalsActivity activity;

	public TimeoutHandler(WebPortalsActivity activity) {
		// Bound to the main looper, so errorDispose runs on the UI thread no matter which thread
		// builds the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TIMEOUT_ERROR && !activity.isFinishing() && activity.wv_webportals != null) {
			activity.errorDispose(activity.wv_webportals, WebViewClient.ERROR_TIMEOUT);
		}
	}
}
