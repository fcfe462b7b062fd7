package com.ixlaren;

/**
 * An action the server does not allow the current user.
 */
public class JimActionForbiddenException extends JimException {

    public JimActionForbiddenException(String msg) {
        super(msg);
    }

    public JimActionForbiddenException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JimActionForbiddenException(Throwable cause) {
        super(cause);
    }
}
