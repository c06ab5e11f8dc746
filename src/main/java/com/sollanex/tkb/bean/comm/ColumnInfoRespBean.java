/*
 * Response wrapper carrying a single list of second-level column entries, which is null until the
 * setter is called.
 */
package com.sollanex.tkb.bean.comm;

import java.util.List;

public class ColumnInfoRespBean {
	/**
	 * 二级栏目
	 */
	private List<ColumnInfoBean> twoColumnInfoList;

	public List<ColumnInfoBean> getTwoColumnInfoList() {
		return twoColumnInfoList;
	}

	public void setTwoColumnInfoList(List<ColumnInfoBean> twoColumnInfoList) {
		this.twoColumnInfoList = twoColumnInfoList;
	}
}
