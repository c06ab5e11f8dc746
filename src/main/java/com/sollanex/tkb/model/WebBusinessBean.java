/*
 * Parses a business request from a JSON string into private fields that are exposed through
 * getters and setters. Upper-case keys are read directly as JSON ints or strings. The camel-case
 * keys realAmount, saleAmount, goodsID and goodsSum are read as text and then passed to
 * Integer.parseInt. Invalid JSON or a wrong type is caught and logged, leaving later fields at
 * zero or null. A camel-case value that is not a whole number throws NumberFormatException out of
 * the constructor, because only JSONException is caught.
 */
package com.sollanex.tkb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBusinessBean {
	
	private int busi_type;
	private String city;
	private String product;
	private int pay_money;
	private String user_account;//手机号
	private int realAmount;
	private int saleAmount;//售价
	private int goodsID; //商品编码
	private int sum; //商品的数量
	private int integralid; //兑换对象
	private int integralnum;//兑换积分
	private int sellmoney;//售价
	private int goods_type;
	public WebBusinessBean(String json) {
		try {
			// JSONObject's constructor throws JSONException on malformed text, so a bad string
			// yields an object with every field zero or null.
			JSONObject obj=new JSONObject(json);
			if(obj.has("GOODS_TYPE"))
				goods_type=obj.getInt("GOODS_TYPE");
			if(obj.has("realAmount"))
				realAmount=Integer.parseInt(obj.getString("realAmount"));
			if(obj.has("saleAmount"))
				saleAmount=Integer.parseInt(obj.getString("saleAmount"));
			if(obj.has("goodsID"))
				goodsID=Integer.parseInt(obj.getString("goodsID"));
			if(obj.has("goodsSum"))
				sum=Integer.parseInt(obj.getString("goodsSum"));
			if(obj.has("PRODUCT"))
			product=obj.getString("PRODUCT");
			if(obj.has("USER_ACCOUNT"))
			 user_account=obj.getString("USER_ACCOUNT");
			if(obj.has("PAY_MONEY"))
			pay_money= obj.getInt("PAY_MONEY");
			if(obj.has("CITY"))
			city=obj.getString("CITY");
			if(obj.has("BUSI_TYPE"))
			busi_type= obj.getInt("BUSI_TYPE");
			if(obj.has("INTEGRALID"))
				integralid= obj.getInt("INTEGRALID");
			if(obj.has("INTEGRALNUM"))
				integralnum= obj.getInt("INTEGRALNUM");
			if(obj.has("SELLMONEY"))
				sellmoney= obj.getInt("SELLMONEY");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Plain accessors with no checks or conversion.
	 */
	public int getBusi_type() {
		return busi_type;
	}
	public String getCity() {
		return city;
	}
	public int getGoodsID() {
		return goodsID;
	}
	public int getGoods_type() {
		return goods_type;
	}
	public int getIntegralid() {
		return integralid;
	}
	public int getIntegralnum() {
		return integralnum;
	}
	public int getPay_money() {
		return pay_money;
	}
	public String getProduct() {
		return product;
	}
	public int getRealAmount() {
		return realAmount;
	}
	public int getSaleAmount() {
		return saleAmount;
	}
	public int getSellmoney() {
		return sellmoney;
	}
	public int getSum() {
		return sum;
	}
	public String getUser_account() {
		return user_account;
	}
	public void setBusi_type(int busi_type) {
		this.busi_type = busi_type;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setGoodsID(int goodsID) {
		this.goodsID = goodsID;
	}
	public void setGoods_type(int goods_type) {
		this.goods_type = goods_type;
	}
	public void setIntegralid(int integralid) {
		this.integralid = integralid;
	}
	public void setIntegralnum(int integralnum) {
		this.integralnum = integralnum;
	}
	public void setPay_money(int pay_money) {
		this.pay_money = pay_money;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public void setRealAmount(int realAmount) {
		this.realAmount = realAmount;
	}
	public void setSaleAmount(int saleAmount) {
		this.saleAmount = saleAmount;
	}
	public void setSellmoney(int sellmoney) {
		this.sellmoney = sellmoney;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}
	
}
