/*
 * Base checked exception for the card and network exceptions; each constructor only forwards its
 * message and cause to Exception.
 */
package com.sollanex.tkb.exception;

/**
 * 异常基类
 *
 */
public class TKBException extends Exception {

    private static final long serialVersionUID = 1L;

    public TKBException() {
        super();
    }

    public TKBException(String message) {
        super(message);
    }

    public TKBException(String message, Throwable couse) {
        super(message, couse);
    }

    public TKBException(Throwable cause) {
        super(cause);
    }

}
