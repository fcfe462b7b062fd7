/*
 * Carries three optional settings from request building to the converter, on top of the Attributes
 * it extends. The settings are the download parameters, a progress callback and the strategy for
 * calling it. Each is null until its setter is called.
 */
package com.ixlaren.http;

import com.ixlaren.common.util.Attributes;
import com.ixlaren.http.request.DlParams;
import com.ixlaren.http.request.ProgressCallback;

/**
 * The state of one request handed to its converter: download parameters and progress reporting.
 */
public class HttpContext extends Attributes {

    /**
     * Null unless the request was set up as a download.
     */
    private DlParams dlParams;
    /**
     * Null when no one listens for progress.
     */
    private ProgressCallback progressListener;
    /**
     * Governs how the progress callback is invoked. It is null when none was chosen.
     */
    private ProgressCallback.Strategy progressCallbackStrategy;

    public DlParams getDlParams() {
        return dlParams;
    }

    public void setDlParams(DlParams dlParams) {
        this.dlParams = dlParams;
    }

    public ProgressCallback getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    public ProgressCallback.Strategy getProgressCallbackStrategy() {
        return progressCallbackStrategy;
    }

    public void setProgressCallbackStrategy(ProgressCallback.Strategy progressCallbackStrategy) {
        this.progressCallbackStrategy = progressCallbackStrategy;
    }
}
