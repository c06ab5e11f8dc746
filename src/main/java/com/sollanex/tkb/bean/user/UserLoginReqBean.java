/*
 * Login request that inherits the common info field from BaseReqBean. All five values are strings
 * stored as set, and no check here ties password, captcha or token to loginMethod.
 */
package com.sollanex.tkb.bean.user;

import com.sollanex.tkb.bean.busi.BaseReqBean;

/**
 * 登录请求
 */
public class UserLoginReqBean extends BaseReqBean {
    private String userName;//用户名(手机号)
    private String password;//密码
    private String captcha;//验证码
    private String loginMethod;//登录方式, 见 LoginMethod
    /**
     * Null unless set, like every field here, so a request carries only the values the caller
     * filled.
     */
    private String token;//第三方登录令牌

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
