/*
 * Converts between dp, sp and pixels using the current display metrics; dp2px, dip2px and dipToPx
 * all delegate to dpToPx.
 */
package com.sollanex.tkb.utils;

import android.content.Context;

/**
 * dp、sp 与像素之间的换算，结果四舍五入为整数像素。
 */
public class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		// Example: 10 dp at density 2.75 is 27.5, which rounds to 28 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int pxToDp(Context context, float px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int spToPx(Context context, float sp) {
		// scaledDensity includes the user's font size setting, so sp values grow with larger
		// system text.
		return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
	}
}
