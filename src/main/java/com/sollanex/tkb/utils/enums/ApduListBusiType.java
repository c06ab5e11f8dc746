/*
 * Maps each APDU flow business category to a numeric code from 40001 to 40005 and a Chinese label,
 * read back through the getters. The setters change the enum constant itself, so every later
 * caller sees the change.
 */
package com.sollanex.tkb.utils.enums;

/**
 * 类描述：apdu流程业务类别枚举 
 */
public enum ApduListBusiType {
	BUSITYPE40001(40001, "\u521d\u59cb\u5316\u5361"), //初始化卡 - 1
	BUSITYPE40002(40002, "\u8bfb\u5361"), //读卡 - 2
	BUSITYPE40003(40003, "\u9884\u5145\u503c"), //预充值 - 3
	BUSITYPE40004(40004, "\u5145\u503c\u786e\u8ba4"), //充值确认 - 4
	BUSITYPE40005(40005, "\u4fee\u6539\u6587\u4ef6"); //修改文件 - 5
	
	private int typeCode;
	private String typeMsg;
	ApduListBusiType(int typeCode, String typeMsg) {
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
