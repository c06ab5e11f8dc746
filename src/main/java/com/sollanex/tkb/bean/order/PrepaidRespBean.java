/*
 * Carries the recharge parameters returned for a prepaid order, with one field per payment channel
 * and a getter and setter for each, holding no logic of its own. Any channel the producer leaves
 * unset stays null, so readers must null-check the channel they use.
 */
package com.sollanex.tkb.bean.order;

import com.sollanex.tkb.bean.bank.BaiDuPayBean;
import com.sollanex.tkb.bean.bank.UnionPayBean;
import com.sollanex.tkb.bean.bank.UnionWebPayBean;
import com.sollanex.tkb.bean.bank.WXPayBean;
import com.sollanex.tkb.bean.bank.YiPayBean;
import com.sollanex.tkb.bean.bank.ZFBPayBean;
import com.sollanex.tkb.bean.card.BankInfo;

public class PrepaidRespBean {
	private UnionWebPayBean upmpWebPay;//银联浏览器充值参数
	private BankInfo bankInfo;//信用卡充值渠道
	private WXPayBean wxPay;//微信充值参数
	private ZFBPayBean zfbPay;//支付宝充值参数
	/**
	 * A separate channel type from upmpWebPay above; the two beans are different classes and are
	 * not interchangeable.
	 */
	private UnionPayBean unionPay;
	private BaiDuPayBean baiduPay;//百度充值参数
	/**
	 * Named yiPayBean rather than following the xxxPay pattern of its siblings, so bean-style
	 * property mapping sees it as yiPayBean.
	 */
	private YiPayBean yiPayBean;//亿联充值参数
    
    public UnionWebPayBean getUpmpWebPay() {
		return upmpWebPay;
	}

	public void setUpmpWebPay(UnionWebPayBean upmpWebPay) {
		this.upmpWebPay = upmpWebPay;
	}

	public BankInfo getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(BankInfo bankInfo) {
		this.bankInfo = bankInfo;
	}

	public WXPayBean getWxPay() {
		return wxPay;
	}

	public void setWxPay(WXPayBean wxPay) {
		this.wxPay = wxPay;
	}

	public ZFBPayBean getZfbPay() {
		return zfbPay;
	}

	public void setZfbPay(ZFBPayBean zfbPay) {
		this.zfbPay = zfbPay;
	}

	public UnionPayBean getUnionPay() {
		return unionPay;
	}

	public void setUnionPay(UnionPayBean unionPay) {
		this.unionPay = unionPay;
	}

	public BaiDuPayBean getBaiduPay() {
		return baiduPay;
	}

	public void setBaiduPay(BaiDuPayBean baiduPay) {
		this.baiduPay = baiduPay;
	}

	public YiPayBean getYiPayBean() {
		return yiPayBean;
	}

	public void setYiPayBean(YiPayBean yiPayBean) {
		this.yiPayBean = yiPayBean;
	}

    
}
