package com.sollanex.tkb.bean.bank;

/**
 * 百度钱包支付参数: 与银联相同的网页支付参数(订单号, 支付页面地址, 签名)
 */
public class BaiDuPayBean extends UnionPayBean {
}
