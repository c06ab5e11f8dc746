/*
 * Reports whether a location provider is enabled and opens the system location settings screen so
 * the user can switch one on.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位服务（GPS）状态与设置。
 */
public class GpsUtils {

	/** GPS 或网络定位是否已打开 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		// Either the GPS or the network provider being enabled counts as open, so a device with
		// only network location still returns true.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 打开系统的定位设置页，由用户手动开启 */
	public static void openGPSByManual(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(intent);
	}
}
