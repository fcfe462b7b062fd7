/*
 * Forwards Netty write-progress events for a request body to an optional progress listener,
 * passing the written byte count and the total unchanged. Completion is ignored here.
 */
package com.ixlaren.transport.http.netty;

import com.ixlaren.transport.http.ProgressListener;

import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;

/**
 * Reports the bytes of a chunked request body written so far to the upload listener.
 */
public class UploadFileProgressiveListener implements ChannelProgressiveFutureListener {

    private final ProgressListener<?> listener;

    public UploadFileProgressiveListener(ProgressListener<?> listener) {
        this.listener = listener;
    }

    @Override
    public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
        // A null listener is allowed and simply receives nothing.
        if (listener != null) {
            // Netty passes -1 as the total when the end is unknown.
            listener.onProgress(progress, total);
        }
    }

    @Override
    public void operationComplete(ChannelProgressiveFuture future) {
    }
}
