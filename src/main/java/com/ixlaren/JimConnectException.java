/*
 * Connection failure exception; its constructors only pass message and cause up to JimException
 * and add no state.
 */
package com.ixlaren;

/**
 * 链接异常.
 */
public class JimConnectException extends JimException {

    public JimConnectException(String message) {
        super(message);
    }

    public JimConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    public JimConnectException(Throwable cause) {
        super(cause);
    }

}
