/*
 * Holds page paths for the web portal and builds full addresses by prefixing a path with
 * WebUrls.baseUrl.
 */
package com.sollanex.tkb.utils;

/**
 * 门户网页（H5）的页面路径，完整地址为 WebUrls.baseUrl 加路径。
 */
public class UrlConstants {

	public static final String HOME_PAGE_PATH = "index.html";
	public static final String MY_PAGE_PATH = "my.html";
	public static final String SETTINGS_PAGE_PATH = "settings.html";
	public static final String PRIZE_LIST_PATH = "prizeList.html";
	public static final String WHEEL_PATH = "wheel.html";
	public static final String PUSH_DETAIL_PATH = "pushDetail.html";
	/** 充值页面地址中的标记 */
	public static final String TOPUP_MARK = "topup";
	/** 推送消息页面 */
	public static final String PUSH_INFO_URL = WebUrls.pushUrl;

	public static String resolveUrl(String path) {
		// No separator is inserted, so the result is a well-formed address only if baseUrl already
		// ends with a slash.
		return WebUrls.baseUrl + path;
	}
}
