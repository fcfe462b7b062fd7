package com.ixlaren.transport.http;

import com.ixlaren.api.ActionListener;

public interface ProgressListener<Response> extends ActionListener<Response> {

    /**
     * Reports bytes handled so far against the total, in addition to the inherited result
     * callbacks.
     */
    void onProgress(long currentBytes, long totalBytes);
}
