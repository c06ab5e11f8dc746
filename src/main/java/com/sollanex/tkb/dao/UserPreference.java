/*
 * Wraps one private SharedPreferences file that holds the login id, user name, uid, city and
 * image-address strings and the first-login flag. It also offers generic get and save methods
 * keyed by any string. getInstrance returns a shared instance backed by the User file, while the
 * two-argument constructor opens the firstLogin file instead. Every write calls commit, which
 * writes synchronously; its success result is ignored.
 */
package com.sollanex.tkb.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 *用户信息管理辅助类
 *
 */
@SuppressLint("WorldReadableFiles")
public class UserPreference {


	private static String CONFIG = "config";
	private SharedPreferences mPref;
	private static UserPreference userPreference = null;
	public static final String KEY_BOUND_BLEDEV = "KEY_BOUND_BLEDEV";
	public static final String KEY_FINDBLETYPE = "KEY_FINDBLETYPE";
	public static final String KEY_MODEL = "Model";
	public static final String LOGIN_ID = "LOGIN_ID";
	public static final String KEY_USERNAME = "KEY_USERNAME";
	public static final String KEY_UID = "KEY_UID";
	/**
	 * Opens the User file in private mode.
	 */
	public UserPreference(Context context) {
		mPref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	/**
	 * 是不是第一次登陆
	 */
		public UserPreference(Context context,boolean isFirst) {
			// When isFirst is false no file is opened and mPref stays null.
			if (isFirst) {
				mPref = context.getSharedPreferences("firstLogin",Context.MODE_PRIVATE);
			}
		}

	/**
	 * Double-checked lazy creation: the first context passed builds the single instance, and
	 * contexts passed later are ignored.
	 */
	public static UserPreference getInstrance(Context contexts) {
		if (userPreference == null) {
			synchronized (UserPreference.class){
				if(userPreference == null){
					userPreference = new UserPreference(contexts);
				}
			}
		}

		return userPreference;
	}

	/**
	 * Removing the key makes getIsFirst report true again, because that is its default.
	 */
	public void  clearFirstLogin() {
		mPref.edit().remove("isFirst").commit();
	}
	/**
	 * 清空图片image地址
	 */
	public void clearImageUrl() {
		mPref.edit().remove("SAVEIMAGEURL").commit();
	}

	/**
	 * 清空城市
	 */
	public void clearSelectCity() {
		mPref.edit().remove("select_cityName").commit();
	}
	/**
	 * 清理citycode
	 */

	public void clearcityCode() {
		mPref.edit().remove("citycode").commit();
	}
	/**
	 * 清理cityName
	 */

	public void clearcityName() {

		mPref.edit().remove("cityinfo").commit();

	}



	/**
	 * 清空所有信息
	 */
	public void delete() {
		// Removes every key in this instance's file, login and city data included.
		mPref.edit().clear().commit();
	}

	public boolean getBooleanData(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}


	public int getIntData(String key, int defValue) {
		return mPref.getInt(key,defValue);
	}
	/**
	 * 是不是第一次登陆

	 */
	public boolean getIsFirst() {
		return mPref.getBoolean("isFirst", true);
	}

	public String getLocationcity() {
		return mPref.getString("locationcityinfo", "");
	}

	public String getLoginId() {
		return mPref.getString(LOGIN_ID, "");
	}

	public String getStringData(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public String getTQ() {

		return mPref.getString("qxinfo", "");
	}
	/**
	 * Reads the value under KEY_USERNAME, the key setUid writes and isLogin checks.
	 */
	public String getUid() {
		return mPref.getString(KEY_USERNAME, "");
	}

	/**
	 * Unlike the other string getters, this returns null when KEY_UID was never set.
	 */
	public String getUuid() {
		return mPref.getString(KEY_UID, null);
	}

	/**
	 * 读取citycode
	 */


	public String getcityCode() {
		return mPref.getString("citycode", "");
	}


	/**
	 * 获取cityName
	 */

	public String getcityName() {

		// Reads the cityinfo key, which setcityInfo writes and clearcityName removes.
		return mPref.getString("cityinfo", "");
	}


	/**
	 * 获取SaveImagerUrl
	 */
	public String getsaveImageUrl() {
		return mPref.getString("SAVEIMAGEURL", "");
	}

	public boolean isLogin() {
		// Counts as logged in only when KEY_USERNAME holds a non-empty value; an unset key yields
		// the empty default and so returns false.
		String uuid = getUid();
			if (TextUtils.isEmpty(uuid)) {
				return false;
			}
		return true;
	}


	/**
	 * Here defValue is the value stored, not a fallback; the same holds for saveStringData and
	 * savrBooleanData.
	 */
	public void saveIntData(String key, int defValue){
		mPref.edit().putInt(key, defValue).commit();
	}

	public void saveStringData(String key, String defValue){
		mPref.edit().putString(key, defValue).commit();
	}

	public void savrBooleanData(String key, boolean defValue) {
		mPref.edit().putBoolean(key, defValue).commit();
	}
	public void setIsFirst(Context context) {
		// Stores false under isFirst, so getIsFirst returns false until clearFirstLogin or delete
		// removes the key.
		mPref.edit().putBoolean("isFirst", false).commit();
	}
	/**
	 * 存储定位的城市
	 */
	public void setLocationcity(String xinfo) {

		mPref.edit().putString("locationcityinfo", xinfo).commit();
	}


	public void setLoginId(String id) {
		mPref.edit().putString(LOGIN_ID, id).commit();
	}

	public void setTQ(String qxinfo) {
		mPref.edit().putString("qxinfo", qxinfo).commit();
	}

	public void setUid(String name) {
		mPref.edit().putString(KEY_USERNAME, name).commit();
	}

	public void setUuid(String uid) {
		mPref.edit().putString(KEY_UID, uid).commit();
	}

	/**
	 * 存储citycode
	 */
	public void setcityCode(String citycode) {
		mPref.edit().putString("citycode", citycode).commit();
	}

	/**
	* 存储城市cityname
	*/
	public void setcityInfo(String cityinfo) {

		mPref.edit().putString("cityinfo", cityinfo).commit();

	}

	/**
	 * 存储imageCode图片地址
	 */

	public void setsaveImageUrl(String imageUrl) {

		mPref.edit().putString("SAVEIMAGEURL", imageUrl).commit();


	}
}
