package com.ixlaren.mmbusinesslogiclayer.http.ex;

/**
 * A business request the server refused or that could not be done.
 */
public class BizException extends Exception {

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Throwable cause) {
        super(message, cause);
    }

    public BizException(Throwable cause) {
        super(cause);
    }
}
