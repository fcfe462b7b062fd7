/*
 * Checked exception whose three constructors forward a message, a cause, or both unchanged to
 * Exception.
 */
package com.ixlaren.mmbusinesslogiclayer.http.ex;

/**
 * An upload failed.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }
}
