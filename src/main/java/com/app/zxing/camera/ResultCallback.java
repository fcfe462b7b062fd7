/*
 * Callback pair for reporting a scan: the result text on success, or a failure with no data.
 */
package com.app.zxing.camera;

public interface ResultCallback {
    public void scan_sucess(String resultString);
    public void scan_failed();
}
