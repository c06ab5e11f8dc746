/*
 * Describes one discussion topic: its id, title, article and read counts with their site-wide
 * shares, a sort position and a list of image entries. Counts and shares are stored as strings, so
 * any number formatting happens before they are set, and no arithmetic is done here.
 */
package com.sollanex.tkb.bean.comm;

import java.util.List;

public class BbsTopics {
	/**
	 * 话题id
	 */
	private String topicID;
	/**
	 * 名称
	 */
	private String title;
	/**
	 * 全站文章数
	 */
	private String artNumStr;
	/**
	 * 全站文章比例
	 */
	private String artInfoNumStr;
	/**
	 * 阅读数
	 */
	private String visNumStr;
	/**
	 * 全站阅读比例
	 */
	private String visInfoNumStr;
	/**
	 * 排序
	 */
	private int sort;
	/**
	 * 图片list
	 */
	private List<tpImgs> tpImgs;
	
	public String getTopicID() {
		return topicID;
	}
	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getArtNumStr() {
		return artNumStr;
	}
	public void setArtNumStr(String artNumStr) {
		this.artNumStr = artNumStr;
	}
	public String getArtInfoNumStr() {
		return artInfoNumStr;
	}
	public void setArtInfoNumStr(String artInfoNumStr) {
		this.artInfoNumStr = artInfoNumStr;
	}
	public String getVisNumStr() {
		return visNumStr;
	}
	public void setVisNumStr(String visNumStr) {
		this.visNumStr = visNumStr;
	}
	public String getVisInfoNumStr() {
		return visInfoNumStr;
	}
	public void setVisInfoNumStr(String visInfoNumStr) {
		this.visInfoNumStr = visInfoNumStr;
	}
	/**
	 * sort is a primitive int, so a topic that never had it set reports 0.
	 */
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public List<tpImgs> getTpImgs() {
		return tpImgs;
	}
	public void setTpImgs(List<tpImgs> tpImgs) {
		this.tpImgs = tpImgs;
	}
	/**
	 * Holds the three size variants of one topic image; being a private non-static inner class, it
	 * can only be created from code inside a BbsTopics instance.
	 */
	private class tpImgs{
		/**
		 * 原图
		 */
		private String imgOri;
		/**
		 * 中图
		 */
		private String imgMed;
		/**
		 * 小图
		 */
		private String imgSml;
		
	}
	
}
