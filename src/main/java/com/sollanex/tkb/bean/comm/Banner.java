/*
 * Holds the data for one banner entry, built around an image path and the link it opens, plus
 * display settings: a login flag, city and user scope, a sort value, a mini-program mode and an
 * external app id. It is a plain mutable bean, so callers either fill it field by field through
 * the setters or use the two-argument constructor for just image and link.
 */
package com.sollanex.tkb.bean.comm;

public class Banner {
	/**
	 * 图片路径
	 */
	private String picPath;
	/**
	 * 跳转链接
	 */
	private String link;
	/**
	 * 序号
	 */
	private int id;
	/**
	 * 文字描述
	 */
	private String label;
	/**
	 * 是否需要登陆后查看,0->否,1->是
	 */
	private String needLogin;
	/**
	 * 图集排序
	 */
	private int gallerySort;
	/**
	 * 城市范围
	 */
	private String show_city;
	/**
	 * 用户范围
	 */
	private String userName;
	
	/**
	 * 小程序类型0:普通的数据表结构,1:小程序跳转
	 */
	private int miniProgramType;

	/**
	 * 小程序第三方平台的appid
	 */
	private String externalAppid;
	
	/**
	 * Free-form type string; nothing in this class limits which values it takes.
	 */
	private String advertisingType;
	public String getAdvertisingType() {
		return advertisingType;
	}
	public void setAdvertisingType(String advertisingType) {
		this.advertisingType = advertisingType;
	}

	/**
	 * Leaves every String field null and id, gallerySort and miniProgramType at 0.
	 */
	public Banner() {
	}

	/**
	 * Sets only picPath and link, so needLogin stays null rather than "0" and the int fields stay
	 * 0 until their setters are called.
	 */
	public Banner(String picPath, String link) {
		super();
		this.picPath = picPath;
		this.link = link;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getNeedLogin() {
		return needLogin;
	}
	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}
	public int getGallerySort() {
		return gallerySort;
	}
	public void setGallerySort(int gallerySort) {
		this.gallerySort = gallerySort;
	}

	/**
	 * The accessor names keep the underscore, so tools that map properties by getter name see a
	 * property called show_city.
	 */
	public String getShow_city() {
		return show_city;
	}

	public void setShow_city(String show_city) {
		this.show_city = show_city;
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

	public String getExternalAppid() {
		return externalAppid;
	}

	public void setExternalAppid(String externalAppid) {
		this.externalAppid = externalAppid;
	}
}
