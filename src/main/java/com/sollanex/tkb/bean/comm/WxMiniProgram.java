/*
 * Groups a mini program target, its page path and its type into one value. The strings default to
 * null and miniprogramType to 0 until set.
 */
package com.sollanex.tkb.bean.comm;

/**
 * 微信小程序跳转信息
 */
public class WxMiniProgram {
	private String path;//页面路径
	private String appId;
	private String userName;//小程序原始id
	private int miniprogramType;//小程序类型

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getMiniprogramType() {
		return miniprogramType;
	}

	public void setMiniprogramType(int miniprogramType) {
		this.miniprogramType = miniprogramType;
	}
}
