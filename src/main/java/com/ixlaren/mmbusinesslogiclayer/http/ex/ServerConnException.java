/*
 * Checked exception whose message, message-with-cause and cause-only constructors pass straight to
 * Exception, so callers must catch or declare it.
 */
package com.ixlaren.mmbusinesslogiclayer.http.ex;

/**
 * The server could not be reached.
 */
public class ServerConnException extends Exception {

    public ServerConnException(String message) {
        super(message);
    }

    public ServerConnException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerConnException(Throwable cause) {
        super(cause);
    }
}
