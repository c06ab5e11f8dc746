/*
 * Writes debug-level logcat entries, using the tag btjar when no tag is given.
 */
package com.sollanex.tkb.btjar.utils;

import android.util.Log;

/**
 * 蓝牙模块日志
 */
public class Logger {

	private static final String TAG = "btjar";

	public static void log(String msg) {
		// String.valueOf turns a null message into the text null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
	}
}
