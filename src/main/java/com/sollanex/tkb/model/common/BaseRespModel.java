/*
 * Serializable bean holding only the envelope's code and msg with plain getters and setters; it
 * has no data field itself.
 */
package com.sollanex.tkb.model.common;

import java.io.Serializable;

/**
 * 服务端响应信封：code 为 "0" 表示成功，msg 为说明；业务数据 data 由子类按各自的类型声明。
 */
public class BaseRespModel implements Serializable {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
