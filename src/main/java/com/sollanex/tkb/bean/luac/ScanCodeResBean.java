/*
 * Response for a scan-code call that pairs a device's id, MAC address and QR code URL with the
 * gzhQR value and name returned alongside them. All five are plain strings stored exactly as set,
 * with no validation or formatting.
 */
package com.sollanex.tkb.bean.luac;

public class ScanCodeResBean {
	/**
	 * 设备id
	 */
	private String devID;
	/**
	 * 设备mac地址
	 */
	private String devMac;
	/**
	 * 设备二维码
	 */
	private String devQRcodeUrl;
	/**
	 * 公众号二维码
	 */
	private String gzhQR;
	/**
	 * 公众号名称
	 */
	private String name;

	public String getDevID() {
		return devID;
	}
	public void setDevID(String devID) {
		this.devID = devID;
	}
	public String getDevMac() {
		return devMac;
	}
	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}
	public String getDevQRcodeUrl() {
		return devQRcodeUrl;
	}
	public void setDevQRcodeUrl(String devQRcodeUrl) {
		this.devQRcodeUrl = devQRcodeUrl;
	}
	public String getGzhQR() {
		return gzhQR;
	}
	public void setGzhQR(String gzhQR) {
		this.gzhQR = gzhQR;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
