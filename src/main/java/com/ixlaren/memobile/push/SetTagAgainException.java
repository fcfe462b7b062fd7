/*
 * Checked exception JPush passes to setAlias listeners on result code 6002, signalling that the
 * alias should be set again.
 */
package com.ixlaren.memobile.push;

public class SetTagAgainException extends Exception {
    public SetTagAgainException() {
        super();
    }

    public SetTagAgainException(String detailMessage) {
        super(detailMessage);
    }

    public SetTagAgainException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SetTagAgainException(Throwable throwable) {
        super(throwable);
    }
}
