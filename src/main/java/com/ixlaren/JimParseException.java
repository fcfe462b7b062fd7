/*
 * Parse failure exception that passes its message and optional cause straight to JimException.
 */
package com.ixlaren;

/**
 * 解析异常.
 */
public class JimParseException extends JimException {

    public JimParseException(String msg) {
        super(msg);
    }

    public JimParseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
