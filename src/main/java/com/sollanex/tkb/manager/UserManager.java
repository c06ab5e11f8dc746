package com.sollanex.tkb.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.BoundBleDev;
import com.sollanex.tkb.model.LoginInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.PhoneLocator;
import com.sollanex.tkb.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
	private DatabaseHelper dbHelper;
	private Activity activity;

	public UserManager(Activity mainActivity, DatabaseHelper dbHelper) {
		this.activity = mainActivity;
		this.dbHelper = dbHelper;
	}

	/**
	 * 查询号码归属地，更新本地用户信息并上传
	 * 
	 * @param telNo
	 * @throws NetworkException
	 * @throws JSONException
	 */
	private void uploadLocation(String telNo) throws NetworkException,
			JSONException {
		// Looks up the number's region, province and operator. It updates the stored current user,
		// then reports them with request 2160. Runs on a worker thread started by login.
		new HashMap<String, String>();
		JSONObject ispInfo = PhoneLocator.queryIspInfo(telNo);
		if (ispInfo != null) {
			UserManager2 userManager2 = new UserManager2(this.activity,
					this.dbHelper);
			// When no current user is stored, only the local update is skipped. The upload below
			// still happens.
			UserInfo currentUser = userManager2.getCurrentUser();
			if (currentUser != null) {
				// getString throws if a key is absent. A later key failing leaves the user changed
				// in memory but not saved.
				currentUser.province = ispInfo.getString("province");
				currentUser.isp = ispInfo.getString("isp");
				currentUser.cityname = ispInfo.getString("cityname");
				userManager2.saveUser(currentUser);
			}

			NioRequest req = new NioRequest(this.activity, 2160);
			req.buildHeader("PROVINCE", ispInfo.getString("province"));
			req.buildHeader("ISP", ispInfo.getString("isp"));
			req.buildHeader("CITYNAME", ispInfo.getString("cityname"));
			req.buildHeader("USERNAME", telNo);
			req.sendDefaultTarget();
		}
	}

	Dao<LoginInfo, String> getLoginInfoDao() {
		Dao<LoginInfo, String> loginInfoDao;
		try {
			// The checked SQLException becomes an unchecked IllegalArgumentException. Callers
			// catching SQLException do not catch it.
			loginInfoDao = this.dbHelper.getDao(LoginInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
		return loginInfoDao;
	}

	public void saveLoginInfo(String telNo) {
		try {
			Dao<LoginInfo, String> loginInfoDao = getLoginInfoDao();
			// createOrUpdate replaces a row with the same id instead of adding another, so saving
			// a number twice keeps one entry.
			loginInfoDao.createOrUpdate(new LoginInfo(telNo));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查用户凭证
	 * 
	 * @param username
	 * @param pwd
	 * @throws NetworkException
	 * 
	 */
	public void checkCredentials(String username, String pwd)
			throws NetworkException {
		// Same request code as login. The response is discarded, and only a thrown exception
		// signals bad credentials.
		NioRequest req = new NioRequest(this.activity, 2100);
		req.buildHeader("USERNAME", username);
		req.buildHeader("PASSWORD", pwd);
		req.sendDefaultTarget();
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param pwd
	 * @param remember
	 * @throws TKBException
	 */
	public void login(final String username, String pwd, boolean remember) throws TKBException {
		try {
			NioRequest req = new NioRequest(this.activity, 2100);
			req.buildHeader("USERNAME", username);
			req.buildHeader("PASSWORD", pwd);

			JSONObject res = req.sendDefaultTarget();
			JSONObject dataJsonObject = res.getJSONObject("DATA");
			JSONObject userInfo = dataJsonObject.getJSONObject("USER_INFO");
			String uuid = dataJsonObject.getString("LOGIN_ID");
			String isSign = dataJsonObject.getString("IS_SIGN");
			// "1" means not signed in, "0" means signed in. Any other value leaves the stored flag
			// unchanged.
			if (isSign.equals("1")) {
				// 未签到
				new UserPreference(activity).savrBooleanData("ISSIGN", false);
			} else if (isSign.equals("0")) {
				// 已签到
				new UserPreference(activity).savrBooleanData("ISSIGN", true);
			}

			if (dataJsonObject.has("USER_SCORE")) {
				try {
					int integral = Integer.parseInt(dataJsonObject
							.getString("USER_SCORE"));
					UserPreference.getInstrance(activity).saveIntData(
							"USER_SCORE", integral);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (dataJsonObject.has("PRIZE_ID")) {
				String prizeId = dataJsonObject.getString("PRIZE_ID");
				String prizeCode = dataJsonObject.getString("PRIZE_CODE");
				// Code "0" stores the prize id alone. Any other non-empty code stores
				// "id&code=code", e.g. 12 and 5 give "12&code=5". An empty code stores nothing.
				if (!TextUtils.isEmpty(prizeCode) && prizeCode.equals("0")) {
					new UserPreference(activity).saveStringData(
							"Lottery_popup", prizeId);
				} else if (!TextUtils.isEmpty(prizeCode)
						&& !prizeCode.equals("0")) {
					new UserPreference(activity).saveStringData(
							"Lottery_popup", prizeId + "&code=" + prizeCode);
				}
			}

			// 保存是否设置提现密码
			boolean user_status = userInfo
					.getBoolean("HAS_WITHDRAWALS_PASSWORD");
			new UserPreference(activity).savrBooleanData(
					"ISWITHDRAWALSPASSWORD", user_status);
			UserInfo user = new UserInfo(username, pwd);
			if (userInfo.has("NAME")) {
				user.name = userInfo.getString("NAME");
			}
			if (userInfo.has("SEX")) {
				user.sex = userInfo.getInt("SEX");
			}
			if (userInfo.has("IDENTI_NO")) {
				user.idcardNo = userInfo.getString("IDENTI_NO");
			}
			if (userInfo.has("EMAIL")) {
				user.email = userInfo.getString("EMAIL");
			}
			if (userInfo.has("NICKNAME")) {
				user.nickName = userInfo.getString("NICKNAME");
			}
			if (userInfo.has("PERSON_PHOTO")) {
				user.avatar = userInfo.getString("PERSON_PHOTO");
			}
			if (userInfo.has("BANK_NO")) {
				user.bankCard = userInfo.getString("BANK_NO");
			}
			if (userInfo.has("ADDRESS")) {
				user.address = userInfo.getString("ADDRESS");
			}
			if (userInfo.has("UID")) {
				user.uuid = userInfo.getString("UID");
			}
			if (userInfo.has("PROVINCE")) {
				user.province = userInfo.getString("PROVINCE");
			}
			if (userInfo.has("ISP")) {
				user.isp = userInfo.getString("ISP");
			}
			if (userInfo.has("CITYNAME")) {
				user.cityname = userInfo.getString("CITYNAME");
			}
			// Without an invite id, the location lookup and upload run on a background thread, started
			// once the login is stored (the upload is sent as the logged-in user). Its failures are
			// only printed and never reach the caller.
			Thread locationTask = null;
			if (userInfo.has("INVITEID")) {
				user.invitationCord = userInfo.getString("INVITEID");
				new UserPreference(activity).saveStringData("INVITEID",
						userInfo.getString("INVITEID"));
			} else {
				locationTask = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							uploadLocation(username);
						} catch (NetworkException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			UserPreference userPre = new UserPreference(activity);
			// The bound device is stored as JSON with devAddr and an optional devName. Without
			// BLE_ADDR, both the stored value and the in-memory device are cleared.
			if (userInfo.has("BLE_ADDR")) {
				JSONObject devJsonObject = new JSONObject();
				if (userInfo.has("BLE_NAME")) {
					devJsonObject.put("devName", userInfo.getString("BLE_NAME"));
				}
				devJsonObject.put("devAddr", userInfo.getString("BLE_ADDR"));
				userPre.saveStringData("KEY_BOUND_BLEDEV",
						devJsonObject.toString());
				TkbApplication.boundBleDevice = BoundBleDev
						.getInstrance(devJsonObject.toString());
			} else {
				// no bluetooth device
				userPre.saveStringData("KEY_BOUND_BLEDEV", "");
				TkbApplication.boundBleDevice = null;
			}

			new UserPreference(activity).setUid(username);
			new UserPreference(activity).setUuid(user.uuid);
			// LOGIN_ID from the response is stored as the login id. The user's own UID goes to
			// setUuid.
			new UserPreference(activity).setLoginId(uuid);

			UserManager2 userManager2 = new UserManager2(this.activity,
					this.dbHelper);
			userManager2.saveUser(user);
			// 新版界面读取的同一登录: 用户 UID 与手机号
			com.sollanex.tkb.bean.user.UserInfo info = new com.sollanex.tkb.bean.user.UserInfo();
			info.setUid(user.uuid);
			info.setUserName(username);
			info.setNickName(user.nickName);
			info.setSex(user.sex < 0 ? "" : String.valueOf(user.sex));
			info.setPhoto(user.avatar);
			Utils.saveUserInfo(info);
			// The number is kept for the saved-accounts list only when the user asked to be
			// remembered.
			if (remember) {
				this.saveLoginInfo(username);
			}
			if (locationTask != null) {
				locationTask.start();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new TKBException(e);
		}
	}

	/**
	 * Returns the number of rows removed. It is 0 both when nothing matched and when the delete
	 * failed.
	 */
	public int deleteLoginInfo(String telNo) {
		int count = 0;
		try {
			Dao<LoginInfo, String> loginInfoDao = getLoginInfoDao();
			DeleteBuilder<LoginInfo, String> deleteBuilder = loginInfoDao
					.deleteBuilder();
			deleteBuilder.where().eq("uid", telNo);
			count = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Never returns null. The list is empty when nothing is stored or the query failed.
	 */
	public List<String> listUids() {
		List<String> uids = new ArrayList<String>();
		try {
			Dao<LoginInfo, String> loginInfoDao = getLoginInfoDao();
			List<LoginInfo> loginInfoList = loginInfoDao.queryForAll();
			if (loginInfoList == null || loginInfoList.isEmpty()) {
				return uids;
			}
			for (LoginInfo item : loginInfoList) {
				uids.add(item.uid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return uids;
	}

	public void changeMobile(String telNo) throws NetworkException {
		NioRequest req = new NioRequest(this.activity, 2140);
		req.buildHeader("NEW_MOBILE", telNo);
		req.sendDefaultTarget();
	}

}
