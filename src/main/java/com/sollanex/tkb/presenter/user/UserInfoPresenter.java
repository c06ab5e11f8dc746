/*
 * Sends the user account requests: captcha, password login, token login, password reset and
 * profile update. All of them go through a helper whose callback wraps the caller's. The wrapper
 * forwards every event unchanged, except that a success whose data is a UserRespBean with user
 * info first saves that info. Saving goes through Utils.saveUserInfo and saveMainLogin, which
 * writes UserPreference and the OrmLite user table. Only then does the caller's callback run, so
 * by then it can read the stored user. updateUserInfo reports file-read failures straight to the
 * caller's callback and sends nothing.
 */
package com.sollanex.tkb.presenter.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.google.gson.JsonObject;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.bean.user.UserLoginReqBean;
import com.sollanex.tkb.bean.user.UserRespBean;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.LoginMethod;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 用户请求: 验证码, 登录; 登录成功时先保存用户信息, 再回调调用方
 */
public class UserInfoPresenter {

    private final HttpRequestHelper requestHelper;
    /**
     * The unwrapped callback, used where an error occurs before any request reaches the helper.
     */
    private final DataLoadCallback callback;

    public UserInfoPresenter(final Context context, final DataLoadCallback callback) {
        this.callback = callback;
        requestHelper = new HttpRequestHelper(context, new DataLoadCallback() {
            @Override
            public void loadDataStart(String tag) {
                callback.loadDataStart(tag);
            }

            @Override
            public void loadDataSuccess(BaseRespBean respBean, String tag) {
                // The instanceof test also rejects null data and other response types, so captcha
                // and reset responses pass straight through.
                if (respBean != null && respBean.getData() instanceof UserRespBean) {
                    UserRespBean data = (UserRespBean) respBean.getData();
                    if (data.getUserInfo() != null) {
                        Utils.saveUserInfo(data.getUserInfo());
                        saveMainLogin(context, data.getUserInfo());
                    }
                }
                callback.loadDataSuccess(respBean, tag);
            }

            @Override
            public void loadDataError(Throwable t, String tag) {
                callback.loadDataError(t, tag);
            }

            @Override
            public void loadDataCompleted(String tag) {
                callback.loadDataCompleted(tag);
            }

            @Override
            public void toast(String msg, String tag) {
                callback.toast(msg, tag);
            }

            @Override
            public void showProgress(String tag) {
                callback.showProgress(tag);
            }
        });
    }

    /**
     * 旧版界面读取的同一登录: UserPreference 中的手机号与用户 UID, 本地库中的当前用户
     */
    private static void saveMainLogin(Context context, UserInfo info) {
        UserPreference preference = new UserPreference(context);
        // The preference's uid slot receives the user name and its uuid slot the server UID; the
        // screens that read these values rely on this mapping.
        preference.setUid(info.getUserName());
        preference.setUuid(info.getUid());
        preference.saveIntData("USER_SCORE", info.getUserScore());
        // 调用方均为 Activity; 当前用户即刚存入的手机号对应的本地用户
        UserManager manager = new UserManager((Activity) context, OpenHelperManager.getHelper(context, DatabaseHelper.class));
        try {
            com.sollanex.tkb.model.UserInfo user = manager.getCurrentUser();
            if (user == null) {
                // With no current local user, a new record is created, keyed by the user name.
                user = new com.sollanex.tkb.model.UserInfo(info.getUserName(), null);
            }
            user.uuid = info.getUid();
            user.nickName = info.getNickName();
            user.avatar = info.getPhoto();
            // An empty sex value is stored as -1. A non-numeric value throws
            // NumberFormatException, which leaves loadDataSuccess before the caller's callback
            // runs; the finally block still releases the helper.
            user.sex = TextUtils.isEmpty(info.getSex()) ? -1 : Integer.parseInt(info.getSex());
            manager.saveUser(user);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * 获取短信验证码
     */
    public void getCaptcha(String userName, String tag) {
        UserLoginReqBean req = new UserLoginReqBean();
        req.setUserName(userName);
        // A null response class means the captcha reply carries no data to parse.
        requestHelper.post(HttpRequestHelper.PATH_USER_CAPTCHA, req, null, tag);
    }

    /**
     * 登录, 结果为 UserRespBean
     */
    public void login(UserLoginReqBean req, String tag) {
        requestHelper.post(HttpRequestHelper.PATH_USER_LOGIN, req, UserRespBean.class, tag);
    }

    /**
     * 以第三方令牌登录, 结果为 UserRespBean
     */
    public void loginByToken(String token, LoginMethod method, String tag) {
        UserLoginReqBean req = new UserLoginReqBean();
        req.setToken(token);
        // The method's code goes in loginMethod. Delegating to login() makes token logins take the
        // same save-before-callback path.
        req.setLoginMethod(method.getMetCode());
        login(req, tag);
    }

    /**
     * 找回密码时获取短信验证码
     */
    public void sendCaptcha(String userName, String tag) {
        // Sends exactly the same request as getCaptcha.
        getCaptcha(userName, tag);
    }

    /**
     * 以短信验证码重设密码
     */
    public void findPassword(String userName, String password, String captcha, String tag) {
        UserLoginReqBean req = new UserLoginReqBean();
        req.setUserName(userName);
        req.setPassword(password);
        req.setCaptcha(captcha);
        requestHelper.post("user/findPassword", req, null, tag);
    }

    /**
     * 修改用户信息: userInfo 中设置了的字段, 及头像文件(可为 null, 以 Base64 发送); 结果为修改后的 UserInfo
     */
    public void updateUserInfo(File photo, UserInfo userInfo, String tag) {
        // The photo fields are added to the serialized profile, so the profile and the image
        // travel in one request.
        JsonObject body = Utils.gson.toJsonTree(userInfo).getAsJsonObject();
        if (photo != null) {
            try {
                body.addProperty("photoName", photo.getName());
                // NO_WRAP keeps the Base64 text on one line. The whole file is read into memory
                // first, so a 3 MB image becomes about 4 MB of text.
                body.addProperty("photoData", Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP));
            } catch (IOException e) {
                e.printStackTrace();
                // The error goes straight to the caller. loadDataStart and loadDataCompleted are
                // never fired for this tag, and no request is sent.
                callback.loadDataError(e, tag);
                return;
            }
        }
        requestHelper.post("user/updateUserInfo", body, UserInfo.class, tag);
    }
}
