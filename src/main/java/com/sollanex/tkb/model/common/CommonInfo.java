/*
 * Flat set of string fields describing the app, the phone, the user, its location and the
 * protocol, which BaseReqBean attaches to every request as comm. All values are strings, including
 * coordinates and the version code, so no parsing or range check happens here. Each accessor only
 * reads or writes its field.
 */
package com.sollanex.tkb.model.common;

public class CommonInfo {
	private String appType;// app的类型
	private String devVer;
	private String imei;// 手机识别码
	/**
	 * Kept as text, like longitude, so any numeric format or range is up to whoever sets it.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private String macAdd;
	private String otherUid;// 用户的第三方标识
	private String pName;
	private String phoneModel;// 手机型号
	private String phoneNum;// 手机号码
	private String protocolVersion;// 协议版本
	private String sdkVer;// SDK版本
	/**
	 * Held as a plain string; this class neither computes nor checks it.
	 */
	private String sign;
	private String userUid;// 用户唯一标识
	private String uuid;// 手机唯一序列号
	/**
	 * A string here, while ApduScriptInfo keeps its versionCode as an int, so comparing the two
	 * needs a conversion.
	 */
	private String versionCode;// APP版本号
	private String versionName;// APP版本名

	public String getAppType() {
		return appType;
	}

	public String getDevVer() {
		return devVer;
	}

	public String getImei() {
		return imei;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMacAdd() {
		return macAdd;
	}

	public String getOtherUid() {
		return otherUid;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	public String getSign() {
		return sign;
	}

	public String getUserUid() {
		return userUid;
	}

	public String getUuid() {
		return uuid;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * The accessors keep the lowercase p as getpName and setpName, from which the Java Beans
	 * Introspector derives the property name pName. Renaming them to getPName would change that
	 * name to PName.
	 */
	public String getpName() {
		return pName;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setDevVer(String devVer) {
		this.devVer = devVer;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMacAdd(String macAdd) {
		this.macAdd = macAdd;
	}

	public void setOtherUid(String otherUid) {
		this.otherUid = otherUid;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}
}
