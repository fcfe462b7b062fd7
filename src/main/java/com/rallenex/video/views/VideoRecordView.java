/*
 * Wraps the base recorder so callers register the module's own OnRecordFinishListener, which the
 * base class never sees directly.
 */
package com.rallenex.video.views;

import android.content.Context;
import android.util.AttributeSet;

import com.rallenex.video.listener.OnRecordFinishListener;

import java.io.File;

/**
 * The module's press-and-hold recorder: coreutillib's VideoRecordView, which reports a cancelled
 * or failed recording as a failure.
 */
public class VideoRecordView extends com.android.miracle.widget.videoview.VideoRecordView {

    public VideoRecordView(Context context) {
        super(context);
    }

    public VideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordFinishListener(final OnRecordFinishListener listener) {
        // A null listener clears the base listener instead of being wrapped, so the adapter never
        // calls through to a missing listener.
        setOnRecordFinishListener(listener == null ? null : new com.android.miracle.widget.videoview.OnRecordFinishListener() {
            @Override
            public void onRecordFinish(File videoFile) {
                listener.onRecordFinish(videoFile);
            }

            @Override
            public void onRecordCancel(String hint) {
                // The cancel hint is passed on unchanged as the failure message.
                listener.onRecordFail(hint);
            }
        });
    }
}
