/*
 * Blocks the calling thread for up to delayMillis, waking at least every 100 ms, and returns early
 * once the activity is finishing or the thread is interrupted.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;

/**
 * 在后台线程中等待给定的毫秒数；界面在等待期间已关闭时提前结束。
 */
public class DelayRunnable implements Runnable {

	private final long delayMillis;
	private final Activity activity;

	public DelayRunnable(long delayMillis, Activity activity) {
		this.delayMillis = delayMillis;
		this.activity = activity;
	}

	@Override
	public void run() {
		long end = System.currentTimeMillis() + delayMillis;
		while (System.currentTimeMillis() < end && !activity.isFinishing()) {
			try {
				// Each sleep is capped at 100 ms so a finishing activity is noticed quickly; the
				// +1 keeps the last sleep at least 1 ms when the clock has just reached end.
				Thread.sleep(Math.min(100L, end - System.currentTimeMillis() + 1));
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
