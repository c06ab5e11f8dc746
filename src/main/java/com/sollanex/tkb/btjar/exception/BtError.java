/*
 * Converts a BTException into the BtError type that the newer screens receive, keeping its message
 * and code.
 */
package com.sollanex.tkb.btjar.exception;

/**
 * 新版界面收到的蓝牙错误，与BTException相同的错误码与信息
 */
public class BtError extends BTException {

	private static final long serialVersionUID = 1L;

	public BtError(String message, int code) {
		super(message, code);
	}

	public static BtError of(BTException e) {
		// Null and existing BtError instances pass through unchanged, so no copy is made.
		if (e == null || e instanceof BtError) {
			return (BtError) e;
		}
		return new BtError(e.getMessage(), e.getCode());
	}
}
