/*
 * Profile of one user, held by UserRespBean and marked Serializable. Scalar fields default to 0
 * and false, and strings to null, until set.
 */
package com.sollanex.tkb.bean.user;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    /**
     * Stored as a String, so ids must be compared with equals, not ==.
     */
    private String uid;//用户id
    private String userName;//用户名(手机号)
    private String nickName;//昵称
    private String sex;//性别
    private String photo;//头像地址
    private String photoName;//头像文件名
    /**
     * A new instance reads 0, which cannot be told apart from a real zero balance.
     */
    private int userScore;//积分
    /**
     * Only records whether a withdrawal password exists; the password itself is not held here.
     */
    private boolean withDrawPwd;//是否设置了提现密码
    /**
     * Same flag as UserSign.sign. This class holds no date, so the day it refers to is not kept.
     */
    private boolean sign;//当天是否签到
    private String jpushId;//推送别名

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public boolean isWithDrawPwd() {
        return withDrawPwd;
    }

    public void setWithDrawPwd(boolean withDrawPwd) {
        this.withDrawPwd = withDrawPwd;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getJpushId() {
        return jpushId;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }
}
