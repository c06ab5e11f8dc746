/*
 * Request for a scan-code call that adds one gzhQR string to the fields inherited from
 * BaseReqBean.
 */
package com.sollanex.tkb.bean.luac;

import com.sollanex.tkb.bean.busi.BaseReqBean;

public class ScanCodeReqBean extends BaseReqBean {
	/**
	 * 微信公众号的二维码(由微信公众号生成)
	 */
	private String gzhQR;

	public String getGzhQR() {
		return gzhQR;
	}

	public void setGzhQR(String gzhQR) {
		this.gzhQR = gzhQR;
	}
}
