/*
 * Describes one grid entry on top of ItemInfo, adding a sort id, display and login flags and a
 * tag. compareTo orders entries by id, so sorting a list puts smaller ids first.
 */
package com.sollanex.tkb.bean.ui;

import com.sollanex.tkb.model.ItemInfo;

public class ItemInfoGridView extends ItemInfo implements Comparable<ItemInfoGridView> {
	public int id;//id提供区分，进行正序排列
	public int group;//目前逻辑没有用
	public int clickBackgroud;//灰色阴影图
	public boolean itemIsShow;//只有满足条件才显示
	public boolean isLogin;//是否需要登录
	public String requestTag;//作为自定义标记

	public ItemInfoGridView(int id, int group, int iconId, int descId, int clickBackgroud, Class<?> nextActivity, boolean itemIsShow, boolean isLogin, String requestTag) {
		super(iconId, descId, nextActivity);
		this.clickBackgroud = clickBackgroud;
		this.itemIsShow = itemIsShow;
		this.id = id;
		this.group = group;
		this.isLogin = isLogin;
		this.requestTag = requestTag;
	}

	/**
	 * Leaves id at 0, so entries built here sort ahead of positive ids; e.g. ids 3 and 0 sort as
	 * 0, 3.
	 */
	public ItemInfoGridView(int iconId, int descId, int clickBackgroud, Class<?> nextActivity, boolean itemIsShow) {
		super(iconId, descId, nextActivity);
		this.clickBackgroud = clickBackgroud;
		this.itemIsShow = itemIsShow;
	}

	/**
	 * Leaves id at 0 and both itemIsShow and isLogin false.
	 */
	public ItemInfoGridView(int iconId, int descId, int clickBackgroud, String requestTag) {
		super(iconId, descId, requestTag);
		this.clickBackgroud = clickBackgroud;
	}

	public boolean isItemIsShow() {
		return itemIsShow;
	}

	public void setItemIsShow(boolean itemIsShow) {
		this.itemIsShow = itemIsShow;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	/**
	 * Uses comparisons rather than subtracting ids, so the result is always -1, 0 or 1 with no
	 * overflow; e.g. id 2 against id 5 gives -1.
	 */
	@Override
	public int compareTo(ItemInfoGridView another) {
		if (this.id < another.id) {
			return -1;
		} else if (this.id == another.id) {
			return 0;
		} else {
			return 1;
		}
	}
}
