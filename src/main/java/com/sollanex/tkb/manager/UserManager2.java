package com.sollanex.tkb.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.ADVBean;
import com.sollanex.tkb.model.FeedBackBean;
import com.sollanex.tkb.model.UserInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关管理类
 */
public class UserManager2 {
    private DatabaseHelper dbHelper;
    private Gson gson;
    private Activity activity;
    public UserManager2(Activity activity, DatabaseHelper dbHelper) {
        super();
        this.activity = activity;
        this.dbHelper = dbHelper;
        gson = new Gson();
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
        request.putBody("USERNAME", user.uid);// 用户名
        request.putBody("NAME", user.name);// 姓名
        request.putBody("NICKNAME", user.nickName);// 昵称
        request.putBody("PHONE", user.uid);// 手机号
        request.putBody("IDENTI_NO", user.idcardNo);// 身份证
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
        new UserPreference(activity).setUid(newMobile);
        try {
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
        NioRequest request = new NioRequest(activity, 2820);
        request.putBody("UID", uid);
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
            user.pwd = newPassword;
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
            adverts = gson.fromJson(hllistnew, new TypeToken<List<ADVBean>>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adverts;
    }
}
