/*
 * Lists the APDU script kinds, each pairing a code from 1 to 5 with a Chinese label; the
 * pre-top-up and pre-consume kinds each have a matching confirm kind.
 */
package com.sollanex.tkb.utils.enums;

/**
 * 类描述：apdu脚本类型 
 */
public enum ApduScriptType {
	READ(1, "\u8bfb\u5361"),
	PRETOPUP(2, "\u9884\u5145\u503c"),
	PRECONSUME(3, "\u9884\u6d88\u8d39"),
	TOPUP_CONFIRM(4, "\u5145\u503c\u786e\u8ba4"),
	CONSUME_CONFIRM(5, "\u6d88\u8d39\u786e\u8ba4");
	private int typeCode;
	private String typeMsg;
	ApduScriptType(int typeCode, String typeMsg) {
		this.typeCode = typeCode;
		this.typeMsg = typeMsg;
	}
	public int getTypeCode() {
		return typeCode;
	}
	public String getTypeMsg() {
		return typeMsg;
	}
	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}
	public void setTypeMsg(String typeMsg) {
		this.typeMsg = typeMsg;
	}
	
}
