/*
 * Gathers everything one home-screen response carries: update info, weather, two Gallrey values, a
 * sign-in flag and its details, two gallery lists, two column lists and a topic list. It is a
 * plain container that a caller fills through the setters and reads back through the matching
 * getters. No field is derived from another, so isSign and signInfo are not kept in step
 * automatically. The list fields hold whatever reference was set and are null until then.
 */
package com.sollanex.tkb.bean.comm;

import com.sollanex.tkb.bean.user.SignInfo;

import java.util.List;

/**
 * 首页信息
 * 
 */
public class HomeInfoRespBean {
	/**
	 * 版本更新信息
	 */
	private UpdateInfo updateInfo;
	/**
	 * 天气信息
	 */
	private Weather weather;
	/**
	 * 图片画廊
	 */
	private Gallrey gallrey;
	/**
	 * 弹幕图片
	 */
	private Gallrey projectileFrame;
	/**
	 * 是否签到
	 */
	private boolean isSign;
	/**
	 * 签到信息
	 */
	private SignInfo signInfo;
	/**
	 * 图集信息
	 */
	private List<Gallrey> galleryInfos;

	/**
	 * 推荐图集信息
	 */
	private List<Gallrey> galleryInfoTJ;
	/**
	 * 栏目专题信息
	 */
	private List<ColumnInfoBean> columnInfos;
	/**
	 * 话题信息
	 */
	private List<BbsTopics> bbsTopics;
	/**
	 * 名校新鲜事信息
	 */
	private List<ColumnInfoBean> mcInfos;

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public Gallrey getGallrey() {
		return gallrey;
	}

	public void setGallrey(Gallrey gallrey) {
		this.gallrey = gallrey;
	}

	public Gallrey getProjectileFrame() {
		return projectileFrame;
	}

	public void setProjectileFrame(Gallrey projectileFrame) {
		this.projectileFrame = projectileFrame;
	}

	/**
	 * isSign() and setSign() expose the boolean as a bean property named sign, the same pattern
	 * CommInfoRespBean uses.
	 */
	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean sign) {
		isSign = sign;
	}

	public List<Gallrey> getGalleryInfos() {
		return galleryInfos;
	}

	public void setGalleryInfos(List<Gallrey> galleryInfos) {
		this.galleryInfos = galleryInfos;
	}

	public List<Gallrey> getGalleryInfoTJ() {
		return galleryInfoTJ;
	}

	public void setGalleryInfoTJ(List<Gallrey> galleryInfoTJ) {
		this.galleryInfoTJ = galleryInfoTJ;
	}

	/**
	 * columnInfos and mcInfos share the ColumnInfoBean type but are kept in separate lists, so
	 * replacing one leaves the other untouched.
	 */
	public List<ColumnInfoBean> getColumnInfos() {
		return columnInfos;
	}

	public void setColumnInfos(List<ColumnInfoBean> columnInfos) {
		this.columnInfos = columnInfos;
	}

	public List<BbsTopics> getBbsTopics() {
		return bbsTopics;
	}

	public void setBbsTopics(List<BbsTopics> bbsTopics) {
		this.bbsTopics = bbsTopics;
	}

	public List<ColumnInfoBean> getMcInfos() {
		return mcInfos;
	}

	public void setMcInfos(List<ColumnInfoBean> mcInfos) {
		this.mcInfos = mcInfos;
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
	}
}
