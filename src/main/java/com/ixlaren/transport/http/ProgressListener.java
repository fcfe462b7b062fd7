/*
 * Extends the api ProgressListener with a callback giving bytes done and total bytes.
 */
package com.ixlaren.transport.http;

public interface ProgressListener<Response> extends com.ixlaren.api.ProgressListener<Response> {

    void onProgress(long currentBytes, long totalBytes);
}
