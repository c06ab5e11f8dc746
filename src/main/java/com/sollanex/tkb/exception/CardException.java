/*
 * Checked card exception that carries an error code from the caller alongside the message;
 * getErrorCode reads the code back.
 */
package com.sollanex.tkb.exception;

/**
 * 卡片异常
 *
 */
public class CardException extends TKBException {

    private static final long serialVersionUID = 1L;

    private String errorCode;

    public CardException(String errorCode, String msg){
        super(msg);
        this.errorCode = errorCode;
    }
    
    public String getErrorCode(){
        return this.errorCode;
    }
}
