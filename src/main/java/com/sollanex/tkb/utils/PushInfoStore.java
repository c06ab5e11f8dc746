/*
 * Stores one text value per key in a private SharedPreferences file behind a lazily created
 * singleton. Every reading method returns the stored text or "{}" when the key is absent, and
 * every writing method overwrites the key with a synchronous commit. The paired names are aliases
 * over the same key space, so getPushInfo(uid) reads what putString(uid, ...) wrote.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送消息的已读/未读状态存储。每个用户（手机号）一条 JSON 文本，键为卡号、日期或消息项，值为 "unread"/"read"。
 * 没有记录时读出 "{}"。
 */
public class PushInfoStore {

	private static final String PREF_NAME = "tkb_push_info";
	/**
	 * The default lets a missing record be parsed as an empty JSON object without a null check.
	 */
	private static final String EMPTY = "{}";

	private static PushInfoStore instance;

	private final SharedPreferences preferences;

	private PushInfoStore(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PushInfoStore getInstance(Context context) {
		if (instance == null) {
			instance = new PushInfoStore(context);
		}
		return instance;
	}

	public String get(String key) {
		return preferences.getString(key, EMPTY);
	}

	public void put(String key, String value) {
		// Putting a null value removes the key, so the next read returns EMPTY again.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return get(key);
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public String read(String key) {
		return get(key);
	}

	public void write(String key, String value) {
		put(key, value);
	}

	public String getPushInfo(String uid) {
		return get(uid);
	}

	public void savePushInfo(String uid, String info) {
		put(uid, info);
	}
}
