/*
 * Describes one menu column: what it shows, whether login is required, and where a tap leads.
 * needLogin and forwardType are numeric codes held as Strings, so checks on them compare text,
 * while miniProgramType is an int. No rule here ties the forward fields to the forward type.
 */
package com.sollanex.tkb.bean.comm;

/**
 * 栏目信息
 */
public class ColumnInfoBean {
	private int id;//序号
	private String columnName;//栏目名称
	private String imageUrl;//图标地址
	private String needLogin;//是否需要登录 0否 1是
	private String forwardType;//跳转类型 1图片 2网页 3/4小程序 5页面
	private String forwardUrl;//跳转地址
	/**
	 * These three match appId, userName and miniprogramType in WxMiniProgram. The type field
	 * differs in case (miniProgramType here, miniprogramType there), so the two classes do not map
	 * by identical names.
	 */
	private String exAppid;//小程序appid
	private String userName;//小程序原始id
	private int miniProgramType;//小程序类型

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}

	public String getForwardType() {
		return forwardType;
	}

	public void setForwardType(String forwardType) {
		this.forwardType = forwardType;
	}

	public String getForwardUrl() {
		return forwardUrl;
	}

	public void setForwardUrl(String forwardUrl) {
		this.forwardUrl = forwardUrl;
	}

	public String getExAppid() {
		return exAppid;
	}

	public void setExAppid(String exAppid) {
		this.exAppid = exAppid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getMiniProgramType() {
		return miniProgramType;
	}

	public void setMiniProgramType(int miniProgramType) {
		this.miniProgramType = miniProgramType;
	}
}
