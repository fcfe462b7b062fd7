/*
 * Groups cancelables so one cancel reaches them all. All state is guarded by this object's lock,
 * and canceled only ever goes from false to true. Example: after add(A), add(B) and cancel(), both
 * A and B are cancelled and the list is empty. A later add(C) cancels C straight away without
 * storing it.
 */
package com.ixlaren.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Several cancelables as one: cancel cancels all of them, and one added after cancel is cancelled
 * at once.
 */
public class CompositeCancelable implements Cancelable {

    /**
     * Holds only the cancelables that are still live. It is emptied on cancel.
     */
    private final List<Cancelable> cancelables = new ArrayList<>();
    private boolean canceled;

    /**
     * Synchronized with cancel, so an add can't slip in between the flag being set and the list
     * being copied.
     */
    public synchronized void add(Cancelable cancelable) {
        // A null is ignored, so callers may pass a missing request as it is.
        if (cancelable == null) {
            return;
        }
        if (canceled) {
            cancelable.cancel();
        } else {
            cancelables.add(cancelable);
        }
    }

    @Override
    public void cancel() {
        List<Cancelable> toCancel;
        // Only the flag flip and the list copy happen under the lock. The children are cancelled
        // outside it, so a child's cancel that calls back into this object can't deadlock.
        synchronized (this) {
            // A second cancel returns here, and no child is cancelled twice.
            if (canceled) {
                return;
            }
            canceled = true;
            toCancel = new ArrayList<>(cancelables);
            cancelables.clear();
        }
        for (Cancelable cancelable : toCancel) {
            cancelable.cancel();
        }
    }

    /**
     * True once every cancelable added has run.
     */
    @Override
    public synchronized boolean isExecuted() {
        // After cancel the list is empty, so this returns true. It also returns true when nothing
        // was ever added.
        for (Cancelable cancelable : cancelables) {
            if (!cancelable.isExecuted()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized boolean isCanceled() {
        return canceled;
    }
}
