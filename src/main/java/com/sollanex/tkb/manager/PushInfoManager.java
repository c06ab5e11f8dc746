/*
 * Stores and reads PushInfo rows through an OrmLite DAO taken from the shared DatabaseHelper.
 * Writes use createOrUpdate, so a row with the same id is replaced, and reads filter on the phone
 * column.
 */
package com.sollanex.tkb.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.model.PushInfo;

import java.sql.SQLException;
import java.util.List;

public class PushInfoManager {
	private DatabaseHelper dbHelper;
	private Context context;

	public PushInfoManager(Context context, DatabaseHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
	}

	private Dao<PushInfo, String> getPushInfoDao() {
		Dao<PushInfo, String> pushInfoDao = null;
		try {
			pushInfoDao = this.dbHelper.getDao(PushInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
			// The exception is rethrown unchecked, so a DAO that cannot be obtained reaches
			// callers as IllegalArgumentException instead of being printed and ignored.
			throw new IllegalArgumentException(e);
		}
		return pushInfoDao;
	}

	/**
	 * 保存推送消息到本地（同id的消息覆盖）
	 */
	public void savePushInfo(PushInfo pushInfo) {
		try {
			getPushInfoDao().createOrUpdate(pushInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<PushInfo> queryPushInfoByPhone(String phone) {
		List<PushInfo> list = null;
		try {
			// Every row is loaded only to print the count. The returned list comes from the second
			// query and is null if either query fails.
			List<PushInfo> pushInfoList = getPushInfoDao().queryForAll();
			System.out.println(pushInfoList.size());
			list = getPushInfoDao().queryBuilder().where().eq("phone", phone)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
