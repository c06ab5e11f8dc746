/*
 * Gives the parent bridge the shopping page's WebView and manager, plus a new WelfareManager made
 * for each bridge.
 */
package com.sollanex.tkb.web;

import com.sollanex.tkb.manager.WelfareManager;

/**
 * 商城页注入给页面的 injs 接口：与 {@link WebJsBridge} 相同的调用（评价、支付、退款选图）。
 */
public class ShoppingJsBridge extends WebJsBridge {

	public ShoppingJsBridge(WebshoppingPageActivity activity) {
		super(activity, activity.webView, new WelfareManager(activity), activity.manager);
	}
}
