/*
 * Interrupted operation exception; both constructors take a message, with an optional cause, and
 * forward them to JimException.
 */
package com.ixlaren;

/**
 * 中断异常.
 */
public class JimInterruptedException extends JimException {

    public JimInterruptedException(String message) {
        super(message);
    }

    public JimInterruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
