/*
 * Runs a service call as a Runnable that another thread may cancel at any point; a cancel before
 * run means runService is never called.
 */
package com.ixlaren.mmbusinesslogiclayer.http.request;

import com.ixlaren.api.ActionListener;
import com.ixlaren.http.Cancelable;

/**
 * A service call run as a task: run starts runService with the task's listener, cancel stops it
 * and marks the task cancelled.
 */
public abstract class ServiceTask<T> implements Runnable {

    protected ActionListener<T> listener;
    protected volatile boolean hasCancelled;
    private volatile Cancelable running;

    public void setListener(ActionListener<T> listener) {
        this.listener = listener;
    }

    public abstract Cancelable runService(ActionListener<T> listener);

    @Override
    public void run() {
        if (!hasCancelled) {
            Cancelable cancelable = runService(listener);
            // Recording and checking under the same lock as cancel means a cancel that lands while
            // runService was starting still reaches the call. Either cancel finds it recorded, or
            // this path sees the flag and cancels it itself.
            synchronized (this) {
                running = cancelable;
                if (!hasCancelled) {
                    return;
                }
            }
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    public void cancel() {
        Cancelable cancelable;
        synchronized (this) {
            hasCancelled = true;
            cancelable = running;
        }
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
