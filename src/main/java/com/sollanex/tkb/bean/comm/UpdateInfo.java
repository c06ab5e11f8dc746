/*
 * Four strings with no parsing. appVer is text, so comparing versions needs the parts split out,
 * because plain string order puts "1.10" before "1.9".
 */
package com.sollanex.tkb.bean.comm;

/**
 * 版本更新信息
 */
public class UpdateInfo {
	private String appVer;//新版本号
	private String updateContent;//更新说明
	private String forceUpdate;//是否强制更新 0是
	private String updateUrl;//下载地址

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
