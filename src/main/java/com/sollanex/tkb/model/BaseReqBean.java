/*
 * Holds one CommonInfo in comm, exposed through a getter and a setter.
 */
package com.sollanex.tkb.model;

import com.sollanex.tkb.model.common.CommonInfo;

public class BaseReqBean {

	public CommonInfo comm;

	public CommonInfo getComm() {
		return comm;
	}

	public void setComm(CommonInfo comm) {
		this.comm = comm;
	}
}
