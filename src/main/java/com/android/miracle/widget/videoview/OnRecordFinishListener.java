/*
 * Callback for a recording that ends with a video file or is cancelled with a hint text.
 */
package com.android.miracle.widget.videoview;

import java.io.File;

public interface OnRecordFinishListener {
    void onRecordFinish(File videoFile);
    void onRecordCancel(String hint);
}
