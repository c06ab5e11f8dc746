/*
 * Mutable data holder that describes a requesting client. It holds app, SDK, web and WeChat
 * versions; device ids and model; location strings; client IP; channel, merchant and unique ids; a
 * sign and a random string. It has only a no-argument constructor and a uuid constructor, so every
 * other field stays null, false or 0.0 until its setter runs. Each accessor stores or returns its
 * field unchanged; nothing here validates, formats or computes a value, including sign.
 */
package com.sollanex.tkb.bean.busi;

public class CommonInfo {
    private String uuid;//uuid

    private String phoneNum;//用户手机号
    private String versionName;
    /**
     * A String, unlike protocolVersion, so any numeric comparison of it has to happen after
     * parsing.
     */
    private String versionCode;
    private String macAdd; //mac地址
    private String devVer;
    private String sdkVer;//sdk版本号
    private String phoneModel;// 手机型号
    private String imei;
    /**
     * The only double field, 0.0 until set.
     */
    private double protocolVersion;
    /**
     * Longitude and latitude are kept as strings and never parsed here.
     */
    private String longitude;//经度
    private String latitude;//维度
    /**
     * Stored as given; this class does not compute it from the other fields.
     */
    private String sign;//签名
    /**
     * Its accessors are getpName and setpName, keeping the lowercase p.
     */
    private String pName;//包名
    private String appType;
    private String clientIp;// 客户端ip地址
    private String tkbSDKVer;// SDK版本
    private String tkbWebVer;// WEB版本
    private String channelId;// 渠道编号
    private String pUniqueId;
    private String appUniqueId;
    /**
     * The field and its getter share the name isSuppNFC, while the setter is setSuppNFC; the field
     * defaults to false.
     */
    private boolean isSuppNFC;// 是否NFC
    private String province;// 省份
    private String city;// 城市
    private String userUid;
    // 随机字符串
    private String randomCode;
    // 其他机构id
    private String otherUid;
    // 微信版本号
    private String wxVersionName;
    // 微信sdk版本
    private String wxSDKVersion;
    // 商户ID
    private String merchId;

    /**
     * Leaves every field at its default, uuid included.
     */
    public CommonInfo() {
    }

    /**
     * Sets uuid only.
     */
    public CommonInfo(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getMacAdd() {
        return macAdd;
    }

    public void setMacAdd(String macAdd) {
        this.macAdd = macAdd;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public double getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(double protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getOtherUid() {
        return otherUid;
    }

    public void setOtherUid(String otherUid) {
        this.otherUid = otherUid;
    }

    public String getWxVersionName() {
        return wxVersionName;
    }

    public void setWxVersionName(String wxVersionName) {
        this.wxVersionName = wxVersionName;
    }

    public String getWxSDKVersion() {
        return wxSDKVersion;
    }

    public void setWxSDKVersion(String wxSDKVersion) {
        this.wxSDKVersion = wxSDKVersion;
    }

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getTkbSDKVer() {
        return tkbSDKVer;
    }

    public void setTkbSDKVer(String tkbSDKVer) {
        this.tkbSDKVer = tkbSDKVer;
    }

    public String getTkbWebVer() {
        return tkbWebVer;
    }

    public void setTkbWebVer(String tkbWebVer) {
        this.tkbWebVer = tkbWebVer;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * pUniqueId and appUniqueId are separate values, and nothing links or derives one from the
     * other.
     */
    public String getpUniqueId() {
        return pUniqueId;
    }

    public void setpUniqueId(String pUniqueId) {
        this.pUniqueId = pUniqueId;
    }

    public String getAppUniqueId() {
        return appUniqueId;
    }

    public void setAppUniqueId(String appUniqueId) {
        this.appUniqueId = appUniqueId;
    }

    public boolean isSuppNFC() {
        return isSuppNFC;
    }

    /**
     * The parameter shadows the field, which is why the assignment uses this.
     */
    public void setSuppNFC(boolean isSuppNFC) {
        this.isSuppNFC = isSuppNFC;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Returns the stored city string, which is null until setCity is called.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
