/*
 * Shows toasts from any thread. Each public method funnels into show(Context, CharSequence, int),
 * except the centered toast, which builds its own Runnable. runOnMainThread then runs the toast at
 * once on the main thread or posts it to a main-looper Handler. A null context or message is
 * ignored without error. The overloads differ only in duration, resource lookup or gravity.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
		// String concatenation turns a null title or message into the text "null" instead of
		// skipping it.
		show(context, title + "\n" + msg, Toast.LENGTH_LONG);
	}

	/** 在屏幕中央显示 */
	public static void showCenteredToast(final Context context, final CharSequence msg) {
		if (context == null || msg == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				// Zero offsets place the toast exactly at the screen center.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public static void show(final Context context, final CharSequence msg, final int duration) {
		if (context == null || msg == null) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, duration).show();
			}
		});
	}

	public static void show(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		// The resource text is resolved on the calling thread before any thread switch; an unknown
		// id throws Resources.NotFoundException here.
		show(context, context.getText(resId), duration);
	}

	/** Toast 只能在主线程显示：在其它线程调用时转到主线程 */
	private static void runOnMainThread(Runnable task) {
		// Comparing loopers tells whether this is the main thread; a background thread without a
		// looper has myLooper null and posts the task.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			// Posting means the toast appears after the main thread finishes its current work, not
			// during this call.
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
