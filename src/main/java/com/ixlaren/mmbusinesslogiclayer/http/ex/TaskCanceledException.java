/*
 * Checked exception built from a message, a message with a cause, or a cause alone, each passed
 * unchanged to Exception.
 */
package com.ixlaren.mmbusinesslogiclayer.http.ex;

/**
 * The task was cancelled before it finished.
 */
public class TaskCanceledException extends Exception {

    public TaskCanceledException(String message) {
        super(message);
    }

    public TaskCanceledException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskCanceledException(Throwable cause) {
        super(cause);
    }
}
