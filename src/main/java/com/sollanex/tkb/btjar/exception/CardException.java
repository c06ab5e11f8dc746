/*
 * Exception for card command failures that carries a string error code and, from the four-argument
 * constructor, the hex command sent and the raw hex reply received.
 */
package com.sollanex.tkb.btjar.exception;

public class CardException extends Exception {

	private static final long serialVersionUID = 1L;

	// 错误代码
	private String errorCode;
	// 发送至卡片的APDU
	private String apduHex;
	// 从卡片接受到的原始响应值
	private String recvHex;

	public CardException(String errorCode) {
		this.errorCode = errorCode;
	}

	public CardException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * This is the only constructor that fills apduHex and recvHex; the others leave both null, so
	 * their getters can return null.
	 */
	public CardException(String errorCode, String message, String apdu, String recv) {
		super(message);
		this.errorCode = errorCode;
		this.apduHex = apdu;
		this.recvHex = recv;
	}

	public CardException(String message, Throwable cause, String errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public CardException(Throwable cause, String errorCode) {
		super(cause);
		this.errorCode = errorCode;
	}

	public String getApduHex() {
		return apduHex;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getRecvHex() {
		return recvHex;
	}

}
