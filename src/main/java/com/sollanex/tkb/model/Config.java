/*
 * Holds the app's connection addresses, ports, card lists and payment notify URLs as a plain
 * mutable bean. Every field is public and also has a getter and setter, so both paths read and
 * write the same value. No setter checks its argument, so a port can be zero or negative and any
 * string or list can be null.
 */
package com.sollanex.tkb.model;

import java.util.List;

/**
 * Has no explicit constructor, so a new Config starts with false booleans, zero ports and null
 * strings and lists until something assigns them.
 */
public class Config {

	/**
	 * 是否为测试环境
	 */
	public boolean isTest;

	/**
	 * 对应IP
	 */
	public String IP;

	/**
	 * Read and written only through getHttpIP and setHttpIP or the public field; unlike IP it does
	 * not appear in toString.
	 */
	public String httpIP;
	/**
	 * 对应端口
	 */
	public int port;

	/**
	 * HTTP 端口
	 */
	public int httpPort;

	/**
	 * 接收信息推送的端口
	 */
	public int pushPort;

	/**
	 * 是否将Log存储到SD卡中
	 */
	public boolean savaLogToSDCard;

	/**
	 * 交通卡卡名
	 */
	public List<ConfigObject> cardNames;
	/**
	 * 联盟卡卡名
	 */
	public List<CityCardInfo> cardInfos;

	/**
	 * 卡的前缀
	 */
	public List<ConfigObject> cardPins;

	/**
	 * POS编号
	 */
	public List<ConfigObject> posIDs;

	// 更换APN的MN
	public String nginxMn;

	/**
	 * Stays null until setH5Mn or a direct assignment; nothing here gives it a default or links it
	 * to nginxMn.
	 */
	public String h5Mn;

	/**
	 * Same as h5Mn: an unchecked string that stays null until it is assigned.
	 */
	public String androidMn;

	// 支付宝地址
	public String ZFBnotify_url;

	// 百度地址
	public String BFBnotify_url;

	// 微信支付地址
	public String WXnotify_url;

	// 云闪付支付
	public String YLURL;

	/**
	 * The field and its getter share the name isTest, while the setter drops the prefix as
	 * setTest; all three touch the same boolean.
	 */
	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public String getIP() {
		return IP;
	}

	public String getHttpIP() {
		return httpIP;
	}

	public void setHttpIP(String httpIP) {
		this.httpIP = httpIP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getPushPort() {
		return pushPort;
	}

	public void setPushPort(int pushPort) {
		this.pushPort = pushPort;
	}

	public boolean isSavaLogToSDCard() {
		return savaLogToSDCard;
	}

	public void setSavaLogToSDCard(boolean savaLogToSDCard) {
		this.savaLogToSDCard = savaLogToSDCard;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes items changes what this
	 * Config holds.
	 */
	public List<CityCardInfo> getCardInfos() {
		return cardInfos;
	}

	public List<ConfigObject> getCardNames() {
		return cardNames;
	}

	/**
	 * Keeps the caller's list reference rather than a copy; later changes to that list show
	 * through getCardNames. The other list setters behave the same way.
	 */
	public void setCardNames(List<ConfigObject> cardNames) {
		this.cardNames = cardNames;
	}

	public void setCardInfos(List<CityCardInfo> cardInfos) {
		this.cardInfos = cardInfos;
	}

	public List<ConfigObject> getCardPins() {
		return cardPins;
	}

	public void setCardPins(List<ConfigObject> cardPins) {
		this.cardPins = cardPins;
	}

	public List<ConfigObject> getPosIDs() {
		return posIDs;
	}

	public void setPosIDs(List<ConfigObject> posIDs) {
		this.posIDs = posIDs;
	}

	public String getZFBnotify_url() {
		return ZFBnotify_url;
	}

	public String getNginxMn() {
		return nginxMn;
	}

	public void setNginxMn(String nginxMn) {
		this.nginxMn = nginxMn;
	}

	public String getH5Mn() {
		return h5Mn;
	}

	public void setH5Mn(String h5Mn) {
		this.h5Mn = h5Mn;
	}

	public String getAndroidMn() {
		return androidMn;
	}

	public void setAndroidMn(String androidMn) {
		this.androidMn = androidMn;
	}

	public void setZFBnotify_url(String zFBnotify_url) {
		ZFBnotify_url = zFBnotify_url;
	}

	public String getBFBnotify_url() {
		return BFBnotify_url;
	}

	public void setBFBnotify_url(String bFBnotify_url) {
		BFBnotify_url = bFBnotify_url;
	}

	public String getWXnotify_url() {
		return WXnotify_url;
	}

	public void setWXnotify_url(String wXnotify_url) {
		WXnotify_url = wXnotify_url;
	}

	public String getYLURL() {
		return YLURL;
	}

	public void setYLURL(String yLURL) {
		YLURL = yLURL;
	}

	@Override
	public String toString() {
		// Prints only some fields: httpIP, httpPort, cardInfos, nginxMn, h5Mn and androidMn are
		// left out, so a logged Config shows none of them. A null list prints as "null", otherwise
		// as the list's own toString.
		return "Config [isTest=" + isTest + ", IP=" + IP + ", port=" + port
				+ ", pushPort=" + pushPort + ", savaLogToSDCard="
				+ savaLogToSDCard + ", cardNames=" + cardNames + ", cardPins="
				+ cardPins + ", posIDs=" + posIDs + ", ZFBnotify_url="
				+ ZFBnotify_url + ", BFBnotify_url=" + BFBnotify_url
				+ ", WXnotify_url=" + WXnotify_url + ", YLURL=" + YLURL + "]";
	}

}
