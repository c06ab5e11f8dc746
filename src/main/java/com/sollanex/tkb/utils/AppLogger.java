/*
 * Wraps android.util.Log with fixed level prefixes, and logs only while AppUtils.isTestMode()
 * returns true, so output depends on that check at every call and not on the enabled field.
 */
package com.sollanex.tkb.utils;

import android.util.Log;

public class AppLogger {

    public static boolean enabled = false;
	
	/**
	 * Untagged variants always log under the fixed tag TAGKBAPP_LOG-style constant shown below;
	 * tagged variants take the caller's tag.
	 */
	public static void logInfo(String msg){
		if(AppUtils.isTestMode()){
			Log.i("TKBAPP_LOG", "====info====>>> " +msg);
		}
	}
	
	public static void logDebug(String tag,String msg){
		if(AppUtils.isTestMode()){
			Log.d(tag, "====debug====>>> " +msg);
		}
	}
	public static void logError(String msg){
		if(AppUtils.isTestMode()){
			Log.e("TKBAPP_LOG", "====error====>>> " +msg);
		}
	}
	
	public static void logInfoTagged(String TAG,String msg){
		if(AppUtils.isTestMode()){
			Log.i(TAG, "====info====>>> " +msg);
		}
	}
	public static void logWarn(String TAG,String msg){
		if(AppUtils.isTestMode()){
			Log.w(TAG, "====warn====>>> " +msg);
		}
	
	}
	public static void logErrorTagged(String TAG,String msg){
		if(AppUtils.isTestMode()){
			Log.e(TAG, "====error====>>> " +msg);
		}
	}
}
