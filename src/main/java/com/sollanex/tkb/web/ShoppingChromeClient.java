/*
 * Only narrows the constructor to the shopping activity; all title handling is inherited.
 */
package com.sollanex.tkb.web;

/**
 * 商城页的 WebChromeClient：与网页门户页相同，页面标题写到标题栏。
 */
public class ShoppingChromeClient extends WebPortalsChromeClient {

	public ShoppingChromeClient(WebshoppingPageActivity activity) {
		super(activity);
	}
}
