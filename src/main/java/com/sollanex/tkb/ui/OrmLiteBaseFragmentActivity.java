/*
 * Gives a FragmentActivity an OrmLite helper for its lifetime. onCreate acquires the helper from
 * OpenHelperManager and onDestroy releases it. Each acquire is balanced by one release, keeping
 * the shared helper's count correct. The created and destroyed flags only choose the message
 * getHelper throws when the helper is missing.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 带OrmLite数据库帮助类的FragmentActivity（与OrmLiteBaseActivity相同的用法）
 */
public abstract class OrmLiteBaseFragmentActivity<H extends OrmLiteSqliteOpenHelper> extends FragmentActivity {

	/**
	 * volatile, so that a thread reading the helper sees the value most recently set.
	 */
	private volatile H helper;
	private volatile boolean created = false;
	private volatile boolean destroyed = false;

	/**
	 * 获取数据库帮助类，onCreate之后、onDestroy之前可用
	 */
	public H getHelper() {
		if (helper == null) {
			if (!created) {
				throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
			} else if (destroyed) {
				throw new IllegalStateException("A call to onDestroy has already been made and the helper cannot be used after that point");
			} else {
				throw new IllegalStateException("Helper is null for some unknown reason");
			}
		}
		return helper;
	}

	public ConnectionSource getConnectionSource() {
		return getHelper().getConnectionSource();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The guard skips a second acquire if the helper is already held, which keeps acquires and
		// releases paired.
		if (helper == null) {
			helper = getHelperInternal(this);
			created = true;
		}
		// The helper is acquired before super.onCreate, so fragments restored inside it can
		// already call getHelper.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released after super.onDestroy, so fragments torn down during it can still use the
		// helper.
		releaseHelper(helper);
		destroyed = true;
	}

	/**
	 * 由子类声明的泛型参数找到帮助类并取得共享实例
	 */
	@SuppressWarnings({"unchecked", "deprecation"})
	protected H getHelperInternal(Context context) {
		return (H) OpenHelperManager.getHelper(context);
	}

	protected void releaseHelper(H helper) {
		OpenHelperManager.releaseHelper();
		// Clearing the field makes any later getHelper throw the "onDestroy" message.
		this.helper = null;
	}
}
