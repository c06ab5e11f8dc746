/*
 * Returns the package name and a set of signature parts for signature checks. Each part is read
 * from the string resource with the matching name, and an empty string is returned when there is
 * no context or no such resource.
 */
package com.sollanex.tkb.utils;

import android.content.Context;

/**
 * 应用信息：包名与签名校验用的各段签名串。
 * 各段签名串是应用的隐藏配置，从同名的字符串资源读取（sign_prefix 等）；
 * 本工程不带这些资源，取不到时返回 ""。
 */
public class AppInfoUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSignPrefix(Context context) {
		return readPart(context, "sign_prefix");
	}

	public static String getSignMiddle(Context context) {
		return readPart(context, "sign_middle");
	}

	public static String getSignSuffix(Context context) {
		return readPart(context, "sign_suffix");
	}

	public static String getFirstSignPart(Context context) {
		return readPart(context, "sign_part_first");
	}

	public static String getSecondSignPart(Context context) {
		return readPart(context, "sign_part_second");
	}

	public static String getFourthSignPart(Context context) {
		return readPart(context, "sign_part_fourth");
	}

	public static String getFifthSignPart(Context context) {
		return readPart(context, "sign_part_fifth");
	}

	private static String readPart(Context context, String name) {
		if (context == null) {
			return "";
		}
		// getIdentifier returns 0 when no resource has that name, which is turned into an empty
		// string below rather than an exception.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}
}
