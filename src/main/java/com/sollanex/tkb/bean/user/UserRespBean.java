/*
 * Wraps the UserInfo from a login reply, and getUserInfo returns null until it is set.
 */
package com.sollanex.tkb.bean.user;

/**
 * 登录响应
 */
public class UserRespBean {
    private UserInfo userInfo;//用户信息

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
