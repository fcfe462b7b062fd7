/*
 * One HTTP request execution that can run blocking, blocking with a timeout, or asynchronously
 * through a listener, and that can be cancelled.
 */
package com.ixlaren.transport.http;

import com.ixlaren.api.ActionListener;

import java.util.concurrent.TimeUnit;

public interface Call {

    /**
     * Shared no-op instance: its execute methods return null or ignore the listener, cancel does
     * nothing, and isCancel is always false.
     */
    Call EMPTY = new Empty();

    HttpResponse execute();

    HttpResponse execute(long timeout, TimeUnit unit);

    void execute(ActionListener<HttpResponse> listener);

    void cancel();

    boolean isCancel();

    class Empty implements Call {
        @Override
        public HttpResponse execute() {
            return null;
        }

        @Override
        public HttpResponse execute(long timeout, TimeUnit unit) {
            return null;
        }

        @Override
        public void execute(ActionListener<HttpResponse> listener) {

        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean isCancel() {
            return false;
        }
    }
}
