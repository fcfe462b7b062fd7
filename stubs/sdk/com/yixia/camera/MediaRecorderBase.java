// Stand-in for Yixia VCamera's MediaRecorderBase: no camera or encoder; it times the recorded parts, and encoding ends with onEncodeError on the main thread.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.util.List;

public abstract class MediaRecorderBase {

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnErrorListener onErrorListener;
    private OnEncodeListener onEncodeListener;
    private MediaObject mediaObject;
    private MediaObject.MediaPart currentPart;
    private int zoomLevel;

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        this.onEncodeListener = listener;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        new File(path).mkdirs();
        mediaObject = new MediaObject(key, path);
        return mediaObject;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public void prepare() {
    }

    public MediaObject.MediaPart startRecord() {
        if (mediaObject == null) {
            return null;
        }
        currentPart = MediaObject.start(mediaObject);
        return currentPart;
    }

    public void stopRecord() {
        MediaObject.stop(currentPart);
        currentPart = null;
    }

    public void startEncoding() {
        final OnEncodeListener listener = onEncodeListener;
        if (listener == null) {
            return;
        }
        // Both callbacks run in one posted task, onEncodeStart then onEncodeError, with no
        // onEncodeProgress or onEncodeComplete, since nothing is encoded, unlike the real
        // recorder.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEncodeStart();
                listener.onEncodeError();
            }
        });
    }

    public void release() {
        stopRecord();
    }

    /**
     * Fixed false with no camera; the real recorder acts on the open camera.
     */
    public boolean toggleFlashMode() {
        return false;
    }

    public boolean isFrontCamera() {
        return false;
    }

    public boolean manualFocus(Camera.AutoFocusCallback callback, List<Camera.Area> focusAreas) {
        return false;
    }

    public void zoomin(int level) {
        zoomLevel = level;
    }

    public int getCurrentZoomLevel() {
        return zoomLevel;
    }
}
