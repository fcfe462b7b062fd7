package com.ixlaren;

/**
 * A request or reply the SDK cannot read.
 */
public class JimSyntaxException extends JimException {

    public JimSyntaxException(String msg) {
        super(msg);
    }

    public JimSyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JimSyntaxException(Throwable cause) {
        super(cause);
    }
}
