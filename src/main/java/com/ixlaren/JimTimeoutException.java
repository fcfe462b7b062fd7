/*
 * Timeout exception; both constructors take a message, with an optional cause, and pass them to
 * JimException.
 */
package com.ixlaren;

/**
 * 超时异常.
 */
public class JimTimeoutException extends JimException {
    public JimTimeoutException(String message) {
        super(message);
    }

    public JimTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

}
