/*
 * Keeps the latest trade sequence number in a private SharedPreferences file through a lazily
 * created singleton shared across the process. setSeqNo, saveSeqNo, recordSeqNo and record all
 * overwrite the same single key, so only the most recent number is kept.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 交易流水记录：保存最近一次交易的流水号，异常交易清理时按它查找本地缓存的交易。
 */
public class LogManager {

	private static final String PREF_NAME = "tkb_trade_log";
	private static final String KEY_SEQ_NO = "LAST_SEQ_NO";

	private static LogManager instance;

	private final SharedPreferences preferences;

	private LogManager(Context context) {
		// Only the application context is used, so the singleton does not hold on to the activity
		// that first created it.
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LogManager getInstance(Context context) {
		if (instance == null) {
			instance = new LogManager(context);
		}
		return instance;
	}

	/** 最近一次记录的流水号，没有时返回 null */
	public String getSeqNo() {
		return preferences.getString(KEY_SEQ_NO, null);
	}

	public void setSeqNo(String seqNo) {
		// commit writes synchronously, so a getSeqNo right afterwards, even in a new process, sees
		// the new value.
		preferences.edit().putString(KEY_SEQ_NO, seqNo).commit();
	}

	public void saveSeqNo(String seqNo) {
		setSeqNo(seqNo);
	}

	public void recordSeqNo(String seqNo) {
		setSeqNo(seqNo);
	}

	public void record(String seqNo) {
		setSeqNo(seqNo);
	}
}
