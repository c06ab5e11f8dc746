/*
 * A WebView that hands every scroll change to one optional listener after the base class has
 * handled it. WebViewCurrentActivity registers such a listener to recolor its title bar while a
 * page scrolls.
 */
package com.sollanex.tkb.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// 滚动监听
public class CustomWebViewCurrent extends WebView {

	/**
	 * Single listener slot. When it is null, scrolling is handled only by WebView itself.
	 */
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public CustomWebViewCurrent(final Context context) {
		super(context);
	}

	public CustomWebViewCurrent(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebViewCurrent(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
		}
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	public void setOnScrollChangedCallback(
			final OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}
	
	/**
	 * Receives the new horizontal and vertical scroll offsets followed by the old ones, in the
	 * same order onScrollChanged gets them.
	 */
	public static interface OnScrollChangedCallback {
		public void onScroll(int l, int t, int oldl, int oldt);
	}
}
