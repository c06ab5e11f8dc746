/*
 * Unchecked exception for a failed card or reader exchange; getCode and getErrorCode both return
 * the code given to the constructor.
 */
package com.sollanex.tkb.exception;

/**
 * 与卡片（读卡设备）通讯失败：code 为错误码（状态字或本地错误码），msg 为说明。
 */
public class CardConnectException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public CardConnectException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }
}
