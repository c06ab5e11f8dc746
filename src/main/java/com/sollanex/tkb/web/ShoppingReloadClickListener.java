/*
 * Only narrows the constructor to the shopping activity; reload behavior is inherited unchanged.
 */
package com.sollanex.tkb.web;

import android.webkit.WebView;

/**
 * 商城页失败页点击：与网页门户页相同，重新加载页面。
 */
public class ShoppingReloadClickListener extends ReloadClickListener {

	public ShoppingReloadClickListener(WebshoppingPageActivity activity, WebView view) {
		super(activity, view);
	}
}
