/*
 * Reports whether the GPS location provider is on, and prompts the user with a toast when it is
 * not.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

public class GpsChecker {

	public static boolean isGpsEnabled(Context context) {
		boolean flag = true;
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启
		boolean isGpsEnable = lm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// Toast.makeText needs a thread with a Looper, so callers should invoke this from the UI
		// thread when GPS may be off.
		if (!isGpsEnable) {
			flag = false;
            Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

}
