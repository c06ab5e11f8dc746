/*
 * Checked exception that carries an integer Bluetooth error code; the one-argument constructor
 * fills the message from a fixed text for that code.
 */
package com.sollanex.tkb.btjar.exception;

/**
 * 蓝牙扫描、连接错误：1000 不支持BLE，1001 不支持蓝牙，1002 蓝牙未开启，1003 上下文未初始化
 */
public class BTException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public BTException(int code) {
		this(messageOf(code), code);
	}

	public BTException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	private static String messageOf(int code) {
		switch (code) {
		case 1000:
			return "手机不支持蓝牙ble";
		case 1001:
			return "手机不支持蓝牙";
		case 1002:
			return "蓝牙未开启";
		case 1003:
			return "未初始化上下文对象";
		default:
			// Any code outside 1000 to 1003 gives a null message, so getMessage returns null.
			return null;
		}
	}
}
