/*
 * Unchecked counterpart of BizException with the same three constructors, so it can be thrown from
 * methods that declare no exceptions.
 */
package com.ixlaren.mmbusinesslogiclayer.http.ex;

/**
 * An unchecked business failure.
 */
public class BizRuntimeException extends RuntimeException {

    public BizRuntimeException(String message) {
        super(message);
    }

    public BizRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BizRuntimeException(Throwable cause) {
        super(cause);
    }
}
