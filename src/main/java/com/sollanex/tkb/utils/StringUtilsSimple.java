/*
 * Joins any number of values into one string through StringBuilder.append, so a null array gives
 * an empty string.
 */
package com.sollanex.tkb.utils;

/**
 * 字符串拼接。
 */
public class StringUtilsSimple {

	/** 依次拼接各参数的字符串形式，null 拼为 "null" */
	public static String strAppend(Object... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (Object part : parts) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}
