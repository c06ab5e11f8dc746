/*
 * One day's entry in a sign-in list: two date strings, the points for that day and whether it was
 * signed, each read and written only through a plain accessor pair.
 */
package com.sollanex.tkb.bean.user;

public class SignListBean {

    private String signDate;
    private int signIntegral;
    private boolean isSign;
    private String signDate2;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public int getSignIntegral() {
        return signIntegral;
    }

    public void setSignIntegral(int signIntegral) {
        this.signIntegral = signIntegral;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public String getSignDate2() {
        return signDate2;
    }

    public void setSignDate2(String signDate2) {
        this.signDate2 = signDate2;
    }
}
