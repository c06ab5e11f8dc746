/*
 * Adds pattern constants and a current-time formatter on top of DateUtils; FORMAT_LONG and
 * FORMAT_FULL hold the same pattern.
 */
package com.sollanex.tkb.utils;

import java.util.Date;

/**
 * 日期工具的常用格式；格式化与解析见 DateUtils。
 */
public class DateUtil extends DateUtils {

	public static final String FORMAT_SHORT = "yyyy-MM-dd";
	public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_FULL_NOLINE = "yyyyMMddHHmmss";
	public static final String FORMAT_LONG_CN_H_M = "yyyy年MM月dd日 HH:mm";

	/** 当前时间按给定格式 */
	public static String getNow(String pattern) {
		// The date is always present here, so the result is null only when pattern is null.
		return format(new Date(), pattern);
	}
}
