/*
 * Holds one top-up step as a title and the id of its background image.
 */
package com.sollanex.tkb.model;

/**
 * 充值步骤实体类
 */
public class TopupStepBean {

	private String title;
	private int bgId;

	/**
	 * The only constructor, so every step starts with a title and background id, though either can
	 * be replaced later through its setter.
	 */
	public TopupStepBean(String title,int bgId) {
		this.title = title;
		this.bgId=bgId;
	}

	public int getBgId() {
		return bgId;
	}

	public String getTitle() {
		return title;
	}

	public void setBgId(int bgId) {
		this.bgId = bgId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
