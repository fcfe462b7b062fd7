/*
 * Delivers a wrapped listener's result and failure on Android's main thread, through a shared
 * main-looper Handler; a null listener swallows both.
 */
package com.ixlaren.mmbusinesslogiclayer.http.cb;

import android.os.Handler;
import android.os.Looper;

import com.ixlaren.api.ActionListener;

/**
 * Hands the SDK's callbacks to the wrapped listener on the main thread (at once when already on it).
 */
public class ActionDelegate<T> implements ActionListener<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ActionListener<T> listener;

    public ActionDelegate(ActionListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(final T response) {
        if (listener != null) {
            runOnMain(() -> listener.onResponse(response));
        }
    }

    @Override
    public void onFailure(final Throwable e) {
        if (listener != null) {
            runOnMain(() -> listener.onFailure(e));
        }
    }

    private static void runOnMain(Runnable r) {
        // Called on the main thread, it runs the callback directly. From any other thread it posts
        // it, so the callback runs later in the main queue's order, after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
