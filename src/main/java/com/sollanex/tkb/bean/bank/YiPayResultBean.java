/*
 * The result code is held as text, so a check for -1 compares strings.
 */
package com.sollanex.tkb.bean.bank;

/**
 * 翼支付结果
 */
public class YiPayResultBean {
    private String resultCode;//结果码, -1 为失败

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
