/*
 * Reports the running platform's API level from Build.VERSION.SDK_INT.
 */
package com.sollanex.tkb.btjar.utils;

import android.os.Build;

/**
 * 系统环境信息
 */
public class StoragePaths {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
