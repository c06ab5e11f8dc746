/*
 * Handles the account side of the app: login, registration, passwords, captchas, mobile changes,
 * profile edits, scores, sign-in, feedback, adverts and bluetooth binding. Most methods fill one
 * NioRequest, send it with sendDefaultTarget, and read its DATA object where a result is needed;
 * local changes in most of them happen only after the send returns. Local state lives in two
 * places. UserPreference holds the current uid, which getCurrentUser uses to find the user row.
 * The DatabaseHelper DAOs hold UserInfo rows and remembered LoginInfo rows. login writes both, so
 * later calls that read the current user depend on it having run for that number.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.ADVBean;
import com.sollanex.tkb.model.BoundBleDev;
import com.sollanex.tkb.model.FeedBackBean;
import com.sollanex.tkb.model.LoginInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.PhoneLocator;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关管理类
 */
public class UserManager {
	private DatabaseHelper dbHelper;
	private Activity activity;
	/**
	 * One Gson instance parses the REPLYS and HLLIST_NEW strings into bean lists.
	 */
	private Gson gson;

	public UserManager(Activity mainActivity, DatabaseHelper dbHelper) {
		this.activity = mainActivity;
		this.dbHelper = dbHelper;
		gson = new Gson();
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
		new HashMap<String, String>();
		// Nothing happens when the lookup returns null. Otherwise the local row is updated only if
		// a current user exists, but the 2160 upload is sent either way.
		JSONObject ispInfo = PhoneLocator.queryIspInfo(telNo);
		if (ispInfo != null) {
			UserInfo currentUser = getCurrentUser();
			if (currentUser != null) {
				currentUser.province = ispInfo.getString("province");
				currentUser.isp = ispInfo.getString("isp");
				currentUser.cityname = ispInfo.getString("cityname");
				saveUser(currentUser);
			}

			// A missing province, isp or cityname key throws JSONException to the caller before
			// the request is sent.
			NioRequest req = new NioRequest(this.activity, 2160);
			req.buildHeader("PROVINCE", ispInfo.getString("province"));
			req.buildHeader("ISP", ispInfo.getString("isp"));
			req.buildHeader("CITYNAME", ispInfo.getString("cityname"));
			req.buildHeader("USERNAME", telNo);
			req.sendDefaultTarget();
		}
	}

	/**
	 * SQLException is rethrown unchecked, so the callers below catch only the SQL errors of the
	 * DAO operations themselves.
	 */
	Dao<LoginInfo, String> getLoginInfoDao() {
		Dao<LoginInfo, String> loginInfoDao;
		try {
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
			// createOrUpdate replaces a row with the same id instead of adding another one.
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
		// Uses the same request 2100 as login but discards the response, so success means only
		// that no exception was thrown.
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
			// IS_SIGN must be present, because getString throws otherwise. "1" stores ISSIGN as
			// false, "0" stores it as true, and any other value leaves the preference unchanged.
			String isSign = dataJsonObject.getString("IS_SIGN");
			if (isSign.equals("1")) {
				// 未签到
				new UserPreference(activity).savrBooleanData("ISSIGN", false);
			} else if (isSign.equals("0")) {
				// 已签到
				new UserPreference(activity).savrBooleanData("ISSIGN", true);
			}

			if (dataJsonObject.has("USER_SCORE")) {
				try {
					// A non-numeric USER_SCORE is printed and skipped without failing the login.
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
				// PRIZE_CODE must accompany PRIZE_ID. A code of "0" stores the bare id, and any
				// other non-empty code is appended, e.g. id 12 with code 7 stores "12&code=7". An
				// empty code stores nothing.
				String prizeCode = dataJsonObject.getString("PRIZE_CODE");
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
			// HAS_WITHDRAWALS_PASSWORD, read just above, is required. Without it the login fails
			// with TKBException after the sign and score preferences have already been written.
			new UserPreference(activity).savrBooleanData(
					"ISWITHDRAWALSPASSWORD", user_status);
			// Each profile field is copied only when present, so absent ones keep UserInfo's
			// defaults.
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
				// The invite id is kept both on the user and under INVITEID in preferences.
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
			// The bound device is rebuilt from BLE_ADDR with an optional BLE_NAME, and the same
			// JSON text is both saved and parsed into the application-wide boundBleDevice. Without
			// BLE_ADDR both are cleared, so any binding saved by an earlier login is dropped.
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

			// These preference writes must come before the location thread starts, because
			// uploadLocation calls getCurrentUser, which finds the row by the uid stored here.
			new UserPreference(activity).setUid(username);
			new UserPreference(activity).setUuid(user.uuid);
			// LOGIN_ID from DATA is stored as the login id; it is separate from the UID inside
			// USER_INFO.
			new UserPreference(activity).setLoginId(uuid);

			saveUser(user);
			// 新版界面读取的同一登录: 用户 UID 与手机号
			com.sollanex.tkb.bean.user.UserInfo info = new com.sollanex.tkb.bean.user.UserInfo();
			info.setUid(user.uuid);
			info.setUserName(username);
			info.setNickName(user.nickName);
			// A negative sex is written as an empty string, which matches updateUserInfo omitting
			// SEX below 0.
			info.setSex(user.sex < 0 ? "" : String.valueOf(user.sex));
			info.setPhoto(user.avatar);
			Utils.saveUserInfo(info);
			// Only remembered logins get a LoginInfo row, which listUids and deleteLoginInfo read
			// later.
			if (remember) {
				this.saveLoginInfo(username);
			}
			if (locationTask != null) {
				locationTask.start();
			}

		} catch (JSONException e) {
			// Any missing required key lands here. Preferences and rows written before that point
			// stay in place.
			e.printStackTrace();
			throw new TKBException(e);
		}
	}

	public int deleteLoginInfo(String telNo) {
		int count = 0;
		try {
			Dao<LoginInfo, String> loginInfoDao = getLoginInfoDao();
			DeleteBuilder<LoginInfo, String> deleteBuilder = loginInfoDao
					.deleteBuilder();
			deleteBuilder.where().eq("uid", telNo);
			// Returns how many rows matched the uid. The result is 0 both when none match and when
			// the delete fails.
			count = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public List<String> listUids() {
		// Never returns null: an empty table or a failed query gives an empty list.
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
		// Sends only the new number in a header and changes nothing locally. The four-argument
		// overload below also updates the stored user.
		NioRequest req = new NioRequest(this.activity, 2140);
		req.buildHeader("NEW_MOBILE", telNo);
		req.sendDefaultTarget();
	}

    private Dao<UserInfo, String> getUserInfoDao(){
        Dao<UserInfo, String> dao = null;
        try {
            dao = dbHelper.getDao(UserInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
        return dao;
    }
    /**
     * 获取当前用户
     * @return
     */
    public UserInfo getCurrentUser(){
        UserInfo userInfo = null;
        try {
            // Finds the row by the uid in preferences and returns the first match. It returns null
            // when no row matches or the query fails.
            String uid = new UserPreference(activity).getUid();
            List<UserInfo> list = getUserInfoDao().queryForEq("uid", uid);
            if(list != null && list.size() > 0)userInfo = list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
    /**
     * 讲用户信息存储到本地数据库
     * @param userInfo
     */
    public void saveUser(UserInfo userInfo){
        try {
            // createOrUpdate keys on the entity's id field, so saving the same user again
            // overwrites its row.
            getUserInfoDao().createOrUpdate(userInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 修改用户信息
     * @param oldUser
     * @param user
     * @throws TKBException
     */
    public void updateUserInfo(UserInfo oldUser,UserInfo user) throws TKBException{
        NioRequest request = new NioRequest(activity, 2020);
        // user.uid is sent both as USERNAME and as PHONE.
        request.putBody("USERNAME", user.uid);// 用户名
        request.putBody("NAME", user.name);// 姓名
        request.putBody("NICKNAME", user.nickName);// 昵称
        request.putBody("PHONE", user.uid);// 手机号
        request.putBody("IDENTI_NO", user.idcardNo);// 身份证
        // SEX is left out of the body when it is below 0.
        if(user.sex > -1){
            request.putBody("SEX", user.sex);// 性别
        }
        request.putBody("BANK_NO", user.bankCard);// 银行卡号
        request.putBody("EMAIL", user.email);// 邮箱
        request.putBody("PERSON_PHOTO",user.avatar);// 头像url
        request.putBody("ADDRESS", user.address);// 地址
        request.sendDefaultTarget();
        // 将user持久化
        try {
            // The row written is oldUser's, and only after the server call has returned. A failure
            // is rethrown as TKBException carrying the SQL message.
            dbHelper.getDao(UserInfo.class).update(oldUser);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new TKBException(e.getMessage());
        }
    }

    /**
     * 设置默认投流模式
     *
     * @throws NetworkException
     */
    public void setDefaultUseMode(String userName) throws NetworkException {
        NioRequest request = new NioRequest(activity, 2701);
        request.putBody("USERNAME", userName);
        // The default mode is 0 on request 2701, whereas setUseMode sends any mode on 2702.
        request.putBody("USE_MODE", 0);
        request.sendDefaultTarget();
    }

    /**
     * 设置投流模式
     *
     * @throws NetworkException
     */
    public void setUseMode(String userName, int useMode) throws NetworkException {
        NioRequest request = new NioRequest(activity, 2702);
        request.putBody("USERNAME", userName);
        request.putBody("USE_MODE", useMode);
        request.sendDefaultTarget();
    }

    /**
     * 验证验证码
     *
     * @throws NetworkException
     */
    public void verifyCaptcha(String captcha, String userName)
            throws NetworkException {
        NioRequest request = new NioRequest(activity, 2703);
        request.putBody("USERNAME", userName);
        request.putBody("CAPTCHA", captcha);
        request.sendDefaultTarget();
    }
    /**
     * 获取验证码（发到手机或邮箱），与setUseMode同用2702
     *
     * @param account 接收验证码的手机号或邮箱
     * @param method  0：手机 1：邮箱
     * @param type    验证码用途（0：修改密码 1：修改邮箱）
     * @throws NetworkException
     */
    public void obtainCaptcha(String account, int method, int type) throws NetworkException {
        // Shares request 2702 with setUseMode: USE_MODE carries the captcha purpose, and the
        // username is the uid stored at login instead of an argument.
        NioRequest request = new NioRequest(activity, 2702);
        request.putBody("USERNAME", new UserPreference(activity).getUid());
        request.putBody("USE_MODE", type);
        request.putBody("CAPTCHA_METHOD", method);
        request.putBody("CAPTCHA_ACCOUNT", account);
        request.sendDefaultTarget();
    }

    /**
     * 凭验证码修改用户信息，成功后更新本地用户
     *
     * @param captcha 验证码
     * @param account 接收验证码的手机号或邮箱
     * @param value   新的值
     * @param type    1：邮箱
     * @throws NetworkException
     */
    public void modifyUserInfo(String captcha, String account, String value, int type) throws NetworkException {
        NioRequest request = new NioRequest(activity, 2020);
        request.putBody("USERNAME", new UserPreference(activity).getUid());
        request.putBody("CAPTCHA", captcha);
        request.putBody("CAPTCHA_ACCOUNT", account);
        // Only type 1 sends a new value (EMAIL) and updates the local user. Other types send just
        // the captcha and account.
        if (type == 1) {
            request.putBody("EMAIL", value);
        }
        request.sendDefaultTarget();
        UserInfo user = getCurrentUser();
        if (user != null && type == 1) {
            user.email = value;
            saveUser(user);
        }
    }

    /**
     * 通知服务器 同步蓝牙设备
     * @param BleName
     * @param BleAddr
     * @param operateType 解除绑定:0 绑定:1 重新绑定：2
     * @throws NetworkException
     */
    public void syncBleDevice(String BleName,String BleAddr,int operateType,UserInfo userInfo) throws NetworkException{
        NioRequest request = new NioRequest(activity, 4000);
        request.putBody("BLE_NAME",BleName);
        request.putBody("BLE_ADDR",BleAddr);
        request.putBody("OPERATETYPE",operateType);
        // userInfo must be non-null. Its uid is sent as USERNAME and its uuid as UID.
        request.putBody("USERNAME",userInfo.uid);
        request.putBody("UID", userInfo.uuid);// 设备UID
        request.sendDefaultTarget();
    }

    /**
     * 设置和修改密码
     *
     * @param userName
     * @param captcha
     * @param password
     * @throws NetworkException
     */
    public void resetPassword(String userName, String captcha, String password)
            throws NetworkException {
        NioRequest request = new NioRequest(activity, 2704);
        request.putBody("USERNAME", userName);
        request.putBody("CAPTCHA", captcha);
        request.putBody("PASSWORD", password);
        request.sendDefaultTarget();
    }

    /**
     * 更换手机号码
     *
     * @param captcha
     * @param oldMobile
     * @param newMobile
     * @throws NetworkException
     */
    public void changeMobile(String oldMobile, String newMobile, String uid, String captcha)
            throws NetworkException {
        NioRequest request = new NioRequest(activity, 2150);
        request.putBody("CAPTCHA", captcha);
        request.putBody("OLD_MOBILE", oldMobile);
        request.putBody("NEW_MOBILE", newMobile);
        request.putBody("UID", uid);
        request.sendDefaultTarget();
        // 更新本地数据库
        UserInfo oldUser = getCurrentUser();
        // getCurrentUser ran on the line above while the stored uid was still the old number.
        // Switching the uid before that lookup would make it miss the row.
        new UserPreference(activity).setUid(newMobile);
        try {
            // The row is deleted and recreated under the new number instead of updated. A SQL
            // failure is only printed, and the preference has already been switched.
            dbHelper.getDao(UserInfo.class).delete(oldUser); // 删除以前手机号
            oldUser.uid = newMobile;
            dbHelper.getDao(UserInfo.class).create(oldUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册用户
     *
     * @param userName  手机号
     * @param password  密码
     * @param captcha   验证码
     * @param loginmap  地区信息
     * @param channelId 渠道号
     * @param token     邀请码
     * @throws NetworkException
     */
    public void register(String userName, String password, String captcha,
                         Map<String, String> loginmap, String channelId, String token) throws NetworkException {
        int port = 2010;
        // Port 2010 is used when a captcha is given, and 2000 when it is null or empty. The
        // username is also passed to the request constructor.
        if (TextUtils.isEmpty(captcha)) { // 手机号 密码
            port = 2000;
        }
        NioRequest request = new NioRequest(activity, port,userName);
        request.putBody("USERNAME", userName);
        request.putBody("PASSWORD", password);
        request.putBody("CAPTCHA", captcha);
        request.putBody("CHANNELID", channelId);
        request.putBody("INVITEID", token);
        request.putBody("CHANNELTYPE", "1");
        // Only a null map skips the region fields, because comparing a Map with "" never matches.
        if (!"".equals(loginmap) && loginmap != null) {
            request.putBody("PROVINCE", loginmap.get("province"));
            request.putBody("ISP", loginmap.get("isp"));
            request.putBody("CITYNAME", loginmap.get("cityname"));
        }
        request.sendDefaultTarget();
    }

    /**
     * 获取用户积分
     *
     * @return
     * @throws NetworkException
     */
    public HashMap<String, String> getUserScore() throws NetworkException {
        // Returns only the keys present in DATA, so the map may be empty. JSON errors are printed,
        // not thrown.
        HashMap<String, String> map = new HashMap<String, String>();
        try{
            NioRequest request = new NioRequest(activity,4001);
            request.putBody("BUSI_CODE", 100241);
            JSONObject response = request.sendDefaultTarget();
            JSONObject dataobj = null;
            if(response.has("DATA")) {
                dataobj = response.getJSONObject("DATA");
            }

            if (dataobj != null) {
                if(dataobj.has("SCORE_NUM")) {
                    map.put("SCORE_NUM", dataobj.getString("SCORE_NUM"));
                }
                if(dataobj.has("USER_SCORE")) {
                    map.put("USER_SCORE", dataobj.getString("USER_SCORE"));
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public List<FeedBackBean> getFeedbacks(String uid) throws NetworkException{
        List<FeedBackBean> feedbacks = null;
        // Shares request 2820 with submitFeedback. Without CONTENT, it only fetches the reply
        // list.
        NioRequest request = new NioRequest(activity, 2820);
        request.putBody("UID", uid);
        JSONObject response = request.sendDefaultTarget();
        // 解析返回包里面的数据
        JSONObject dataObj;
        try {
            dataObj = response.getJSONObject("DATA");
            // REPLYS arrives as a JSON string that Gson parses into beans. A missing DATA or
            // REPLYS makes the method return null.
            String replys = dataObj.getString("REPLYS");
            feedbacks = gson.fromJson(replys, new TypeToken<List<FeedBackBean>>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbacks;
    }
    /**
     * 发送用户反馈信息
     * @param uid
     * @param message 留言
     * @throws NetworkException
     */
    public List<FeedBackBean> submitFeedback(String uid,String message) throws NetworkException{
        List<FeedBackBean> feedbacks = null;
        NioRequest request = new NioRequest(activity, 2820);
        request.putBody("UID", uid);
        request.putBody("CONTENT",message);
        JSONObject response = request.sendDefaultTarget();
        // 解析返回包里面的数据
        JSONObject dataObj;
        try {
            dataObj = response.getJSONObject("DATA");
            String replys = dataObj.getString("REPLYS");
            feedbacks = gson.fromJson(replys, new TypeToken<List<FeedBackBean>>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbacks;
    }
    /**
     * 修改密码
     * @param userName
     * @param oldPassword
     * @param newPassword
     * @throws NetworkException
     */
    public void changePassword(String userName, String oldPassword,
                               String newPassword) throws NetworkException {
        NioRequest request = new NioRequest(activity, 2500);
        request.putBody("USERNAME", userName);
        request.putBody("PASSWORD", oldPassword);
        request.putBody("PASSWORD_NEW", newPassword);
        request.sendDefaultTarget();
        // 更新本地保存的密码
        UserInfo user = getCurrentUser();
        if (user != null) {
            // The local copy keeps a PasswordEncryptor hash of the new password, and it is saved
            // only if a current user exists.
            user.pwd = PasswordEncryptor.hash(newPassword);
            saveUser(user);
        }
    }

    /**
     * 获取签到信息
     *
     * @return
     * @throws NetworkException
     */
    public HashMap<String, String> getSignInfo() throws NetworkException {
        // Has the same shape as getUserScore but uses request 4002 and collects IS_SIGN and
        // USER_SCORE when present.
        HashMap<String, String> map = new HashMap<String, String>();

        try {
            NioRequest request = new NioRequest(activity,4002);
            request.putBody("BUSI_CODE", 100241);
            JSONObject response = request.sendDefaultTarget();
            JSONObject dataobj = null;

            if(response.has("DATA")) {
                dataobj = response.getJSONObject("DATA");
            }

            if (dataobj != null) {
                if(dataobj.has("IS_SIGN")) {
                    map.put("IS_SIGN", dataobj.getString("IS_SIGN"));
                }
                if(dataobj.has("USER_SCORE")) {
                    map.put("USER_SCORE", dataobj.getString("USER_SCORE"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取广告图
     * @param province 一级市
     * @param cityName 二级市
     * @return
     * @throws NetworkException
     */
    public List<ADVBean> fetchAdverts(String province,String cityName) throws NetworkException {
        List<ADVBean> adverts = null;
        NioRequest request = new NioRequest(activity,2848);
        request.putBody("PROVINCE", province);
        request.putBody("CITYNAME", cityName);
        JSONObject response = request.sendDefaultTarget();
        // 解析返回包里面的数据
        JSONObject dataObj;
        try {
            dataObj = response.getJSONObject("DATA");
            String hllistnew = dataObj.getString("HLLIST_NEW");
            // The raw HLLIST_NEW text replaces any stored advert list; a non-blank one is cleared
            // first.
            String saveImageUrl = new UserPreference(activity).getsaveImageUrl();
            if(saveImageUrl != null && saveImageUrl.trim().length() > 0){
                // 不为空
                new UserPreference(activity).clearImageUrl();
                new UserPreference(activity).setsaveImageUrl(hllistnew);
            }else{
                // 就插入的到本地
                new UserPreference(activity).setsaveImageUrl(hllistnew);
            }
            if (adverts != null) {
                adverts.clear();// 删除临时adverts
            }
            // Returns the parsed list, or null when DATA or HLLIST_NEW is missing.
            adverts = gson.fromJson(hllistnew, new TypeToken<List<ADVBean>>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adverts;
    }
}
