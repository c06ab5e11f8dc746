/*
 * Holds one payment request URL, which starts as an empty string instead of null.
 */
package com.sollanex.tkb.bean.bank;

public class YiPayBean {
	private String reqYiPayUrl ="";

	public String getReqYiPayUrl() {
		return reqYiPayUrl;
	}

	public void setReqYiPayUrl(String reqYiPayUrl) {
		this.reqYiPayUrl = reqYiPayUrl;
	}
	
	
}
