/*
 * Holds one product classification entry, copying five string keys from a JSON object. Any key
 * that is absent stays null.
 */
package com.sollanex.tkb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class YXClassificationBean {

	public String PRODUCT_CODE;//产品编码

	public String CATEGORY_CODE;//分类编码

	public String PRODUCT_FULL_NAME;//T1产品中文注释名称

	public String PAR_PRICE;//	最大面经

	public String REAL_PRICE;

	/**
	 * Values are read with getString, so numeric prices arrive as text. The first key that cannot
	 * be read stops parsing and is logged.
	 */
	public YXClassificationBean(JSONObject obj) {
		try {
			if(obj.has("CATEGORY_CODE"))
				CATEGORY_CODE = obj.getString("CATEGORY_CODE");
			if(obj.has("PRODUCT_CODE"))
				PRODUCT_CODE = obj.getString("PRODUCT_CODE");
			if(obj.has("REAL_PRICE"))
				REAL_PRICE = obj.getString("REAL_PRICE");
			if(obj.has("PRODUCT_FULL_NAME"))
				PRODUCT_FULL_NAME = obj.getString("PRODUCT_FULL_NAME");
			if(obj.has("PAR_PRICE"))
				PAR_PRICE = obj.getString("PAR_PRICE");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
}
}
