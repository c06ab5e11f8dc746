/*
 * Builds a consume order from a JSON object by copying whichever known keys are present into
 * public fields. Keys are matched exactly, so upper-case TIME_OUT and camel-case seqNo each need
 * their own spelling.
 */
package com.sollanex.tkb.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通消费
 */
public class ConsumeOrderInfo {

	public JSONArray pay_plug_in_info;
	public String time_out;
	public String seqNo;
	/**
	 * 商品id
	 */
	public String goodsId;
	/**
	 * 商品信息
	 */
	public JSONArray GOODS_INFO;
	/**
	 * 商品标志
	 */
	public String GOODS_FLAG;

	public ConsumeOrderInfo() {
	}

	/**
	 * A missing key leaves its field null. A JSONException, such as GOODS_INFO holding a string
	 * instead of an array, is only printed, and every field after the failing one also stays null.
	 */
	public ConsumeOrderInfo(JSONObject obj) {
		try {
			if (obj.has("PAY_PLUG_IN_INFO")) {
				pay_plug_in_info = obj
						.getJSONArray("PAY_PLUG_IN_INFO");
			}
			if (obj.has("TIME_OUT")) {
				time_out = obj.getString("TIME_OUT");
			}
			if (obj.has("seqNo")) {
				seqNo = obj.getString("seqNo");
			}
			if (obj.has("goodsId")) {
				goodsId = obj.getString("goodsId");
			}
			
			if (obj.has("GOODS_INFO")) {
				GOODS_INFO = obj.getJSONArray("GOODS_INFO");
			}

			if(obj.has("GOODS_FLAG")){
				GOODS_FLAG = obj.getString("GOODS_FLAG");
			}
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
