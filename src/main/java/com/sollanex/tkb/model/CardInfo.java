/*
 * Fills eight string fields from a JSON object whose keys are upper-case names such as CARD_NO and
 * CARD_BAG_ID.
 */
package com.sollanex.tkb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo {
	
	public String icon;
	public String name;
	public String cardNo;
	public String color;
	public String amount;
	public String alertDate;
	public String remarks;
	public String cardBagId;
	
	public CardInfo(JSONObject json){
		// Each key is checked with has() first, so an absent key leaves its field null; a
		// JSONException is printed, keeping the fields read so far and leaving the rest null.
		try {
			if(json.has("ICON")){
				this.icon = json.getString("ICON");
			}
			if(json.has("NAME")){
				this.name = json.getString("NAME");
			}
			if(json.has("CARD_NO")){
				this.cardNo = json.getString("CARD_NO");
			}
			if(json.has("COLOR")){
				this.color = json.getString("COLOR");
			}
			if(json.has("AMOUNT")){
				this.amount = json.getString("AMOUNT");
			}
			if(json.has("ALERT_DATE")){
				this.alertDate = json.getString("ALERT_DATE");
			}
			if(json.has("REMARKS")){
				this.remarks = json.getString("REMARKS");
			}
			if(json.has("CARD_BAG_ID")){
				this.cardBagId = json.getString("CARD_BAG_ID");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
