/*
 * Turns a top-up JSON object into two lists of HFTopupAmountItem, one for plain amounts and one
 * for data-traffic amounts. Each list is built only when its key exists, so an absent key leaves
 * that list null, while an empty array gives an empty list.
 */
package com.sollanex.tkb.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HFTopupInfo {
	/**
	 * 普通金额选项
	 */
	public List<HFTopupAmountItem> amounts;

	/**
	 * 流量金额选项
	 */
	public List<HFTopupAmountItem> traffic_amounts;

	/**
	 * AMOUNTS is parsed before FLOW_AMOUNTS, so an exception in the first block also leaves
	 * traffic_amounts null.
	 */
	public HFTopupInfo(JSONObject obj) {
		try {
			if (obj.has("AMOUNTS")) {
				JSONArray items = obj.getJSONArray("AMOUNTS");
				// The list is assigned to the field before the loop, so if an element fails to
				// parse, amounts keeps the items read so far instead of staying null.
				amounts = new ArrayList<>();
				for (int i = 0; i < items.length(); i++) {
					HFTopupAmountItem hfTopupAmountItem = new HFTopupAmountItem();
					// Throws a JSONException if an element is not an object, which abandons the
					// rest of both lists.
					JSONObject itemObj = items.getJSONObject(i);
					// Items in this list never read FLOW_NAME, so their trafficNum stays 0.
					if (itemObj.has("REAL_AMOUNT")) {
						hfTopupAmountItem.setRealAmount(itemObj.getInt("REAL_AMOUNT"));
					}
					if (itemObj.has("SALE_AMOUNT")) {
						hfTopupAmountItem.setSaleAmount(itemObj.getInt("SALE_AMOUNT"));
					}
					amounts.add(hfTopupAmountItem);
				}
			}
			if (obj.has("FLOW_AMOUNTS")) {
				JSONArray items = obj.getJSONArray("FLOW_AMOUNTS");
				traffic_amounts = new ArrayList<>();
				for (int i = 0; i < items.length(); i++) {
					HFTopupAmountItem hfTopupAmountItem = new HFTopupAmountItem();
					JSONObject itemObj = items.getJSONObject(i);

					if (itemObj.has("SALE_AMOUNT")) {
						hfTopupAmountItem.setSaleAmount(itemObj.getInt("SALE_AMOUNT"));
					}
					if (itemObj.has("FLOW_NAME")) {
						// FLOW_NAME is read with getInt: a number, or a numeric string such as
						// "500", gives 500, while a value like "500M" throws a JSONException.
						hfTopupAmountItem.setTrafficNum(itemObj.getInt("FLOW_NAME"));
					}
					if (itemObj.has("REAL_AMOUNT")) {
						hfTopupAmountItem.setRealAmount(itemObj.getInt("REAL_AMOUNT"));
					}
					traffic_amounts.add(hfTopupAmountItem);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
