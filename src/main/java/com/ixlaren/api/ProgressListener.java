package com.ixlaren.api;

/**
 * A listener that is also told how many bytes of the total have moved so far.
 */
public interface ProgressListener<Response> extends ActionListener<Response> {

    void onProgress(long currentBytes, long totalBytes);
}
