/*
 * Plain holder of three web-payment strings with getters and setters and no checks, and every
 * field stays null until set. BaiDuPayBean extends it, so a change here alters both payment types.
 */
package com.sollanex.tkb.bean.bank;

/**
 * 银联支付参数: 订单号, 支付页面地址, 签名
 */
public class UnionPayBean {
    private String orderNo;//订单号
    private String reqUpmpWebPayUrl;//支付页面地址
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getReqUpmpWebPayUrl() {
        return reqUpmpWebPayUrl;
    }

    public void setReqUpmpWebPayUrl(String reqUpmpWebPayUrl) {
        this.reqUpmpWebPayUrl = reqUpmpWebPayUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
