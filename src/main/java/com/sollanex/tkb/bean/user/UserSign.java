/*
 * Result of a sign-in: a flag, the score total, and the points for today and tomorrow. All are set
 * as received, with no arithmetic here.
 */
package com.sollanex.tkb.bean.user;

/**
 * 签到结果
 */
public class UserSign {
    private boolean sign;//是否已签到
    /**
     * Nothing here adds todayIntegral into score, so score 100 and todayIntegral 5 stay separate
     * values.
     */
    private int score;//积分
    private int todayIntegral;//今日签到积分
    private int tomorrowIntegral;//明日签到积分

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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
}
