/*
 * Parses a JSON string into a device name and address. getInstrance returns null for null or empty
 * input, malformed JSON, or a missing or empty devAddr, while devName is optional.
 */
package com.sollanex.tkb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundBleDev {
	private String devName;
	private String devAddr;
	
	
	
	
	/**
	 * Shared across calls: every call with non-empty input replaces it with a new object before
	 * parsing.
	 */
	private static BoundBleDev boundBleDev = null;
	
	public static BoundBleDev getInstrance(String devInfo){
		if(devInfo == null){
			return null;
		}
		if(devInfo.length() == 0){
			return null;
		}else{
			boundBleDev = new BoundBleDev();
			try {
				JSONObject jb = new JSONObject(devInfo);
				if(jb.has("devName")){
					boundBleDev.devName = jb.getString("devName");
				}
				// getString throws JSONException when devAddr is absent, and the catch turns that
				// into a null result.
				boundBleDev.devAddr = jb.getString("devAddr");
				
				if(boundBleDev.devAddr == null){
					return null;
				}else if(boundBleDev.devAddr.length() == 0){
					return null;
				}
				
			} catch (JSONException e) {
				boundBleDev = null;
			}
			
			return boundBleDev;
		}
		
	}



	public String getDevAddr() {
		return devAddr;
	}



	public String getDevName() {
		return devName;
	}



	public void setDevAddr(String devAddr) {
		this.devAddr = devAddr;
	}



	public void setDevName(String devName) {
		this.devName = devName;
	}
	
}
