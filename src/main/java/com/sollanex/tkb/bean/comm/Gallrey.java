/*
 * Adds recommendation fields to those inherited from Banner. Nothing here checks recommendType
 * against which of the other fields are filled.
 */
package com.sollanex.tkb.bean.comm;

/**
 * 图集条目: 在横幅信息之外带推荐信息
 */
public class Gallrey extends Banner {
	private int recommendType;//推荐类型 1广告 2商品 3无信息行广告
	private String title;//标题
	private String realname;//发布者名称
	/**
	 * Both prices are int cents, so 1999 is 19.99 yuan, and no relation between the two is
	 * enforced.
	 */
	private int postDiscountPrice;//原价(分)
	private int sellingPrice;//售价(分)

	public int getRecommendType() {
		return recommendType;
	}

	public void setRecommendType(int recommendType) {
		this.recommendType = recommendType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getPostDiscountPrice() {
		return postDiscountPrice;
	}

	public void setPostDiscountPrice(int postDiscountPrice) {
		this.postDiscountPrice = postDiscountPrice;
	}

	public int getSellingPrice() {
		return sellingPrice;
	}

	public void setSellingPrice(int sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
}
