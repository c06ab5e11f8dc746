/*
 * Holds one web payment request URL, accessed through a getter and a setter; null until set.
 */
package com.sollanex.tkb.bean.bank;

public class UnionWebPayBean {
    private String reqUpmpWebPayUrl;

    public String getReqUpmpWebPayUrl() {
        return reqUpmpWebPayUrl;
    }

    public void setReqUpmpWebPayUrl(String reqUpmpWebPayUrl) {
        this.reqUpmpWebPayUrl = reqUpmpWebPayUrl;
    }
}
