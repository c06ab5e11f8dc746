/*
 * Holds one feedback record, filled either field by field through the empty constructor or from a
 * JSON object whose upper-case keys match the field names.
 */
package com.sollanex.tkb.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈建议选项
 */
public class FeedBackBean {
	/**
	 * id 主键id
	 */
	public String ID;
	/**
	 * 描述内容
	 */
	public String CONTENT;

	/**
	 * 创建时间
	 */
	public String CREATE_TIME;
	/**
	 * 反馈类型
	 */
	public String TYPE;
	/**
	 * 用户信息
	 */
	public String USERINFO;
	
	public FeedBackBean(){
		
	}
	

	/**
	 * Each key is copied only if present. A JSONException is printed and stops the parse, leaving
	 * the remaining fields null; a null obj throws a NullPointerException, which is not caught.
	 */
	public FeedBackBean(JSONObject obj) {
		try {
			if (obj.has("ID")) {
				ID = obj.getString("ID");
			}
			if (obj.has("CONTENT")) {
				CONTENT = obj.getString("CONTENT");
			}
			if (obj.has("CREATE_TIME")) {
				CREATE_TIME = obj.getString("CREATE_TIME");
			}

			if (obj.has("TYPE")) {
				TYPE = obj.getString("TYPE");
			}
			if (obj.has("USERINFO")) {
				USERINFO = obj.getString("USERINFO");
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}


	@Override
	public String toString() {
		// Labels fields in lower case, so the printed names differ from both the JSON keys and the
		// field names.
		return "FeedBackBean [id=" + ID + ", content=" + CONTENT
				+ ", create_time=" + CREATE_TIME + ", type=" + TYPE
				+ ", userinfo=" + USERINFO + "]";
	}

}
