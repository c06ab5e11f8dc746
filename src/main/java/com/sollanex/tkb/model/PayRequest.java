/*
 * Reads a trade status from the TRADE_STATUS key of a JSON object; if the key is absent, request
 * stays null.
 */
package com.sollanex.tkb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest {
	/**
	 * 交易状态
	 */
	public String request;
	
	/**
	 * A JSONException is printed, not thrown, so callers cannot tell a failed parse from an absent
	 * key.
	 */
	public PayRequest(JSONObject obj) {
		try {
			if(obj.has("TRADE_STATUS")){
				request = obj.getString("TRADE_STATUS");
			}
		
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
