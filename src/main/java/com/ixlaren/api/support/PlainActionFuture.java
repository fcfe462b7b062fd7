/*
 * Turns a listener callback into a blocking result. The first of onResponse or onFailure stores
 * its value and opens a latch with a count of one, and actionGet waits on that latch. A callback
 * that arrives after the latch is open is ignored.
 */
package com.ixlaren.api.support;

import com.ixlaren.JimException;
import com.ixlaren.JimInterruptedException;
import com.ixlaren.JimTimeoutException;
import com.ixlaren.api.ActionListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A listener that lets the caller block until the response or the failure arrives.
 */
public class PlainActionFuture<T> implements ActionListener<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Volatile because the callback thread and the waiting thread differ; the value is written
     * before countDown, so a waiter that wakes sees it.
     */
    private volatile T result;
    private volatile Throwable failure;

    public static <T> PlainActionFuture<T> newFuture() {
        return new PlainActionFuture<>();
    }

    @Override
    public void onResponse(T response) {
        if (latch.getCount() > 0) {
            result = response;
            latch.countDown();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        if (latch.getCount() > 0) {
            failure = e;
            latch.countDown();
        }
    }

    public boolean isDone() {
        return latch.getCount() == 0;
    }

    public T actionGet() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before it turns the interruption into an unchecked
            // exception.
            Thread.currentThread().interrupt();
            throw new JimInterruptedException("interrupted", e);
        }
        return result();
    }

    public T actionGet(long timeout, TimeUnit unit) {
        try {
            // On timeout it throws instead of returning null, so a null return always means the
            // response itself was null.
            if (!latch.await(timeout, unit)) {
                throw new JimTimeoutException("Timeout waiting for [" + timeout + " " + unit + "]");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new JimInterruptedException("interrupted", e);
        }
        return result();
    }

    private T result() {
        if (failure != null) {
            // Runtime failures are rethrown as they are, while checked exceptions and errors are
            // wrapped in JimException.
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            throw new JimException(failure);
        }
        return result;
    }
}
