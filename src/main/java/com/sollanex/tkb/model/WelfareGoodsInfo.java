/*
 * Describes one welfare goods item, built from a JSON object or from explicit values. realAmount
 * is derived as 0.98 of saleAmount. getGoods maps a JSON array to a list of items. The class is
 * Serializable, so BigDecimal and String fields travel with it.
 */
package com.sollanex.tkb.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareGoodsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int goodsID; // 商品编码
	public BigDecimal saleAmount;//售价
	public BigDecimal realAmount;//消耗数量
	public String goodsImg;//图片url
	public String goodsName;
	
	public WelfareGoodsInfo() {
	}
	public WelfareGoodsInfo(int goodsID,BigDecimal saleAmount,BigDecimal realAmount,String goodsImg,String goodsName) {
		this.goodsID=goodsID;
		this.saleAmount=saleAmount;
		this.realAmount=realAmount;
		this.goodsImg=goodsImg;
		this.goodsName=goodsName;
	}

	public WelfareGoodsInfo(JSONObject object){
		try {
				// Both NumberFormatException, from parseInt or BigDecimal, and JSONException end
				// parsing at the failing key. Fields set before that key are kept.
				if (object.has("GOODS_ID"))
					goodsID = Integer.parseInt(object.getString("GOODS_ID"));
				if (object.has("GOODS_AMOUNT"))
					saleAmount = new BigDecimal(object.getString("GOODS_AMOUNT"));
				if (object.has("GOODS_PIC_URL"))
					goodsImg = object.getString("GOODS_PIC_URL");
				if (object.has("GOODS_NAME"))
					goodsName = object.getString("GOODS_NAME");
			// Derived only when GOODS_AMOUNT parsed. For "100", realAmount is close to 98,
			// carrying the many decimal places of the double 0.98.
			if (saleAmount != null)
				realAmount=saleAmount.multiply(new BigDecimal(0.98));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses no instance state. A null array gives an empty list. A non-object element makes
	 * getJSONObject throw, and the whole result becomes null. A bad number inside an element is
	 * absorbed by that element's constructor, so the element is still added.
	 */
	public  List<WelfareGoodsInfo>  getGoods(JSONArray infoArry){
		List<WelfareGoodsInfo> list = new ArrayList<WelfareGoodsInfo>();
		try {
			if (infoArry != null) {
				for (int i = 0; i < infoArry.length(); i++) {
					list.add(new WelfareGoodsInfo(infoArry.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			list=null;
		}
		return list;
	}
	
	
}
