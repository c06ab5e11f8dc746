/*
 * Opens the system app details screen for this package, where the user can grant permissions by
 * hand.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，由用户手动授予权限。
 */
public class JumpPermissionManagement {

	public static void GoToSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI selects this app's own details page rather than the general app list.
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}
