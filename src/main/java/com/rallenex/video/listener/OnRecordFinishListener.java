package com.rallenex.video.listener;

import java.io.File;

/**
 * Told the recorded file when recording ends, or why it failed.
 */
public interface OnRecordFinishListener {
    void onRecordFinish(File url);

    void onRecordFail(String reason);
}
