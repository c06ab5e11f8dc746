/*
 * Holds one user's sign-in points state: the streak count, whether today is signed, the points for
 * today and for tomorrow, and a list of per-day SignListBean entries. Each field has a plain
 * getter and setter with no checks, so signList stays null until it is set.
 */
package com.sollanex.tkb.bean.user;

import java.util.List;

/**
 * describe: 积分签到信息
 */
public class SignInfo {

    /**
     * Count of consecutive signed days, stored as given; nothing here resets or bounds it.
     */
    private int continuitySign;
    private boolean isSign;//当天签到状态：true--签到，false--未签到
    private int todayIntegral;
    private int tomorrowIntegral;
    private List<SignListBean> signList;

    public int getContinuitySign() {
        return continuitySign;
    }

    public void setContinuitySign(int continuitySign) {
        this.continuitySign = continuitySign;
    }

    public boolean isIsSign() {
        return isSign;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public int getTodayIntegral() {
        return todayIntegral;
    }

    public void setTodayIntegral(int todayIntegral) {
        this.todayIntegral = todayIntegral;
    }

    public int getTomorrowIntegral() {
        return tomorrowIntegral;
    }

    public void setTomorrowIntegral(int tomorrowIntegral) {
        this.tomorrowIntegral = tomorrowIntegral;
    }

    public List<SignListBean> getSignList() {
        return signList;
    }

    public void setSignList(List<SignListBean> signList) {
        this.signList = signList;
    }
}
