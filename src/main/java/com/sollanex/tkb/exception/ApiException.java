/*
 * Unchecked exception that carries the server's error code next to its message; getErrorMsg
 * returns the same msg that getMessage does.
 */
package com.sollanex.tkb.exception;

/**
 * 服务端返回的业务错误：code 为服务端的错误码，msg 为说明（也是异常信息）。
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final String errorMsg;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.errorMsg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
