package com.ixlaren.http;

/**
 * A started piece of work that can be cancelled.
 */
public interface Cancelable {

    /**
     * For work that never started: already executed and cancelled, so nothing waits on it.
     */
    Cancelable EMPTY = new Cancelable() {
        @Override
        public void cancel() {
        }

        @Override
        public boolean isExecuted() {
            return true;
        }

        @Override
        public boolean isCanceled() {
            return true;
        }
    };

    void cancel();

    boolean isExecuted();

    boolean isCanceled();
}
