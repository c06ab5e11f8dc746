/*
 * Creates and upgrades the app's ORMLite SQLite database, which is named after the package and is
 * at schema version 35. A fresh install gets tables for all six classes in CLS_NAMES. An upgrade,
 * whatever the old version, rebuilds only the two classes in CLS_UPDATE.
 */
package com.sollanex.tkb.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sollanex.tkb.model.BankOrderInfo;
import com.sollanex.tkb.model.Citys;
import com.sollanex.tkb.model.LoginInfo;
import com.sollanex.tkb.model.PushInfo;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.UserInfo;

import java.sql.SQLException;

/**
 * 数据库管理类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	static final Class<?>[] CLS_NAMES = {
		LoginInfo.class, UserInfo.class, PushInfo.class,
		TradeInfo.class, BankOrderInfo.class, Citys.class
	};

	/**
	 * These tables are dropped, with drop errors ignored, and recreated on upgrade, so their
	 * stored rows are lost; tables not listed here keep their old layout.
	 */
	static final Class<?>[] CLS_UPDATE = {
		BankOrderInfo.class, TradeInfo.class
	};

	public DatabaseHelper(Context context) {
		super(context, context.getPackageName(), null, 35);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// A table that fails is printed and skipped, so the remaining tables are still created.
		for (Class<?> clazz : CLS_NAMES) {
			try {
				TableUtils.createTable(connectionSource, clazz);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		for (Class<?> clazz : CLS_UPDATE) {
			try {
				TableUtils.dropTable(connectionSource, clazz, true);
				TableUtils.createTable(connectionSource, clazz);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
