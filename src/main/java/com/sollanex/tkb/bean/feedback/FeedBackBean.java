/*
 * Carries one feedback record as five strings: id, content, creation time, type and user info.
 * Because the names are upper case, bean property names taken from getters such as getCREATE_TIME
 * stay as CREATE_TIME.
 */
package com.sollanex.tkb.bean.feedback;

public class FeedBackBean {
	private String ID;
	private String CONTENT;
	/**
	 * Creation time is kept as a plain string, and no format is enforced here.
	 */
	private String CREATE_TIME;
	private String TYPE;
	private String USERINFO;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String CONTENT) {
		this.CONTENT = CONTENT;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String CREATE_TIME) {
		this.CREATE_TIME = CREATE_TIME;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

	public String getUSERINFO() {
		return USERINFO;
	}

	public void setUSERINFO(String USERINFO) {
		this.USERINFO = USERINFO;
	}
}
