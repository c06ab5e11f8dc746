/*
 * Reads and writes typed values in one private SharedPreferences file. put picks the typed setter
 * by the value's class, and get picks the typed getter by the default's class. A value must
 * therefore be read with a default of the type it was stored as. Every write is committed
 * synchronously.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取。值的类型由存入的对象（或读取时的默认值）决定：
 * String、Integer、Boolean、Float、Long，其它类型按 toString() 存为字符串。
 */
public class SPUtils {

	public static final String FILE_NAME = "tkb_share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		// A null value removes the key rather than storing anything.
		if (object == null) {
			editor.remove(key);
		} else if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other types are stored as text, so 1.5d becomes "1.5" and must be read back with a
			// String default.
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	/** 按默认值的类型读取；默认值为 null 时按字符串读取 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		// A null default reads as a String and gives null when the key is absent.
		if (defaultObject == null || defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			// SharedPreferences throws ClassCastException when the key holds another type, for
			// example an int read where a String was stored.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Unknown default types fall back to a String read with the default's text, matching how
		// put stores them.
		return sp.getString(key, defaultObject.toString());
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
