package com.ixlaren.mmbusinesslogiclayer.http.cb;

import com.ixlaren.api.ProgressListener;

/**
 * A progress listener that ignores the progress; override what matters.
 */
public class DefaultProgressListener<T> extends DefaultActionListener<T> implements ProgressListener<T> {

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
