/*
 * Checked network exception with an optional error code; the one-argument constructor leaves the
 * code null, and getmErrorCode returns it unchanged.
 */
package com.sollanex.tkb.exception;

/**
 * 网络异常
 *
 */
public class NetworkException extends TKBException {

    private static final long serialVersionUID = 1L;

    private String errorCode;

    public NetworkException(String msg) {
        super(msg);
    }

    public NetworkException(String errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
    
    public String getmErrorCode(){
        return this.errorCode;
    }

}
