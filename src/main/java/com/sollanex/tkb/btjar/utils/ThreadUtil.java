package com.sollanex.tkb.btjar.utils;

import java.util.Arrays;

/**
 * 线程与缓冲区小工具
 */
public class ThreadUtil {

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the first count bytes of buffer to value.
	 */
	public static void fill(byte[] buffer, byte value, int count) {
		Arrays.fill(buffer, 0, Math.min(count, buffer.length), value);
	}
}
