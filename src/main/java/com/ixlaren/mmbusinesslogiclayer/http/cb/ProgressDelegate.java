package com.ixlaren.mmbusinesslogiclayer.http.cb;

import android.os.Handler;
import android.os.Looper;

import com.ixlaren.api.ProgressListener;

/**
 * Hands progress, result and failure to the wrapped listener (which may be null) on the main
 * thread; invoke runs more work there.
 */
public class ProgressDelegate<T> implements ProgressListener<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ProgressListener<T> listener;

    public ProgressDelegate(ProgressListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(final long currentBytes, final long totalBytes) {
        if (listener != null) {
            invoke(() -> listener.onProgress(currentBytes, totalBytes));
        }
    }

    @Override
    public void onResponse(final T response) {
        if (listener != null) {
            invoke(() -> listener.onResponse(response));
        }
    }

    @Override
    public void onFailure(final Throwable e) {
        if (listener != null) {
            invoke(() -> listener.onFailure(e));
        }
    }

    /**
     * Runs r on the main thread: at once when already there, else posted.
     */
    protected void invoke(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
