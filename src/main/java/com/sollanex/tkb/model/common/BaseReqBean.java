/*
 * Base for request bodies: each new instance gets a CommonInfo from AppUtils.buildCommonInfo in
 * its constructor, and setComm can replace it later.
 */
package com.sollanex.tkb.model.common;

import com.sollanex.tkb.utils.AppUtils;

public class BaseReqBean {
	public CommonInfo comm;

	public BaseReqBean() {
		comm = AppUtils.buildCommonInfo();
	}

	public CommonInfo getComm() {
		return comm;
	}

	public void setComm(CommonInfo comm) {
		this.comm = comm;
	}
}
