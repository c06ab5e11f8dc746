package com.sollanex.tkb.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息（Toast）工具。
 */
public class ToastUtil {

	public static void showToast(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToastResId(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, CharSequence msg, int duration) {
		show(context, msg, duration);
	}

	public static void showToastResIdWithDuration(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, resId, Toast.LENGTH_LONG);
	}

	/** 标题与内容分两行显示 */
	public static void showTitledToast(Context context, CharSequence title, CharSequence msg) {
		show(context, title + "\n" + msg, Toast.LENGTH_LONG);
	}

	/** 在屏幕中央显示 */
	public static void showCenteredToast(Context context, CharSequence msg) {
		if (context == null || msg == null) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void show(Context context, CharSequence msg, int duration) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}

	public static void show(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, duration).show();
	}
}
