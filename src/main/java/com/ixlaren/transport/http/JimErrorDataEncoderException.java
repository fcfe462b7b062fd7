/*
 * JimException subtype with no state of its own; its constructors pass a cause, a message, or both
 * straight to the superclass.
 */
package com.ixlaren.transport.http;

import com.ixlaren.JimException;

public class JimErrorDataEncoderException extends JimException {
    public JimErrorDataEncoderException(Throwable cause) {
        super(cause);
    }

    public JimErrorDataEncoderException(final String msg) {
        super(msg);
    }

    public JimErrorDataEncoderException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
