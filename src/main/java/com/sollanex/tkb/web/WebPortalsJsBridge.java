package com.sollanex.tkb.web;

/**
 * 网页门户页注入给页面的 injs 接口：与 {@link WebJsBridge} 相同的调用。
 */
public class WebPortalsJsBridge extends WebJsBridge {

	public WebPortalsJsBridge(WebPortalsActivity activity) {
		super(activity, activity.wv_webportals, activity.mwManager, activity.manager);
	}
}
