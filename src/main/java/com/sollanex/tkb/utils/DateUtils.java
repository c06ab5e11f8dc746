/*
 * Formats dates to text and parses text to dates with SimpleDateFormat in the default locale. The
 * overloads all funnel into format(Date, String) or parseDate, which return null on null input,
 * and parseDate also returns null on text that does not match. A new formatter is built on every
 * call, so calls from several threads share no formatter object.
 */
package com.sollanex.tkb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析。解析失败返回 null。
 */
public class DateUtils {

	/** 界面显示用的日期时间格式 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 紧凑的日期时间格式（卡片记录、服务器交易时间、订单时间） */
	public static final String dateTimePattern = "yyyyMMddHHmmss";
	public static final String defaultFormat = dateTimePattern;
	/** 紧凑的日期格式（卡片有效期等） */
	public static final String DATE_PATTERN = "yyyyMMdd";

	public static String format(Date date, String pattern) {
		if (date == null || pattern == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** 按紧凑格式 yyyyMMddHHmmss 格式化 */
	public static String format(Date date) {
		return format(date, dateTimePattern);
	}

	/** 按给定格式格式化当前时间 */
	public static String format(String pattern) {
		return format(new Date(), pattern);
	}

	public static String formatNow(String pattern) {
		return format(new Date(), pattern);
	}

	public static String formatDate(String pattern) {
		return format(new Date(), pattern);
	}

	public static Date parseDate(String str, String pattern) {
		if (str == null || pattern == null) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			// Strict parsing rejects out-of-range fields instead of rolling them over, so a
			// February 30 gives null rather than an early March day.
			sdf.setLenient(false);
			// parse(String) accepts a matching prefix, so extra text after a complete match is
			// ignored rather than rejected.
			return sdf.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parse(String str, String pattern) {
		return parseDate(str, pattern);
	}

	/** 按紧凑格式 yyyyMMddHHmmss 解析 */
	public static Date parse(String str) {
		return parseDate(str, dateTimePattern);
	}

	/** 字符串按格式解析成日期 */
	public static Date convert(String str, String pattern) {
		return parseDate(str, pattern);
	}

	/** 日期按格式转成字符串 */
	public static String convert(Date date, String pattern) {
		return format(date, pattern);
	}
}
