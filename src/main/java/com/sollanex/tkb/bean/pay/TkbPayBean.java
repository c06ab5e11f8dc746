/*
 * Bundles the inputs a pay step needs: the calling source, the order, the business and the user
 * ids, as plain fields with accessors.
 */
package com.sollanex.tkb.bean.pay;

import com.sollanex.tkb.bean.card.OrderBean;

public class TkbPayBean {
	/**
	 * The setter stores any int, so values other than 1 and 2 pass through unchecked.
	 */
	private int dataFrom; //1.商户调用 2.手机访问
	/**
	 * A String rather than a boolean, so read it by comparing text.
	 */
	private String isShowTiket;//是否需要显示发票
	/**
	 * The order id lives inside this bean, so orderBean must be set before
	 * getOrderBean().getOrderId() is called.
	 */
	private OrderBean orderBean;//订单编号orderBean.getOrderId()
	private int busiId;//业务编号
	private String uid;//用户编号
	private String myUid;//cnst.getMyUid()
	private int busiCode; //业务种类
	public int getDataFrom() {
		return dataFrom;
	}
	public void setDataFrom(int dataFrom) {
		this.dataFrom = dataFrom;
	}
	public String getIsShowTiket() {
		return isShowTiket;
	}
	public void setIsShowTiket(String isShowTiket) {
		this.isShowTiket = isShowTiket;
	}
	public OrderBean getOrderBean() {
		return orderBean;
	}
	public void setOrderBean(OrderBean orderBean) {
		this.orderBean = orderBean;
	}
	public int getBusiId() {
		return busiId;
	}
	public void setBusiId(int busiId) {
		this.busiId = busiId;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getMyUid() {
		return myUid;
	}
	public void setMyUid(String myUid) {
		this.myUid = myUid;
	}
	public int getBusiCode() {
		return busiCode;
	}
	public void setBusiCode(int busiCode) {
		this.busiCode = busiCode;
	}
	
}
