/*
 * Names the device kinds by the string codes "1" to "4" with labels; unlike the two APDU enums,
 * the code here is a String, so compare it with equals.
 */
package com.sollanex.tkb.utils.enums;

/**
 * 类描述：设备类型枚举 
 */
public enum DevType {
	NFC("1", "NFC\u624b\u673a"),
	BLE("2", "BLE\u8bbe\u5907"), 
	NFC_POS("3", "NFC POS\u673a"),
	BLE_SHARED("4","BLE\u5171\u4eab\u8bbe\u5907");
	private String typeCode;
	private String typeMsg;
	
	private DevType(String typeCode, String typeMsg) {
		this.typeCode = typeCode;
		this.typeMsg = typeMsg;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public String getTypeMsg() {
		return typeMsg;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public void setTypeMsg(String typeMsg) {
		this.typeMsg = typeMsg;
	}
	
}
