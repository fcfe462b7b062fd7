/*
 * Drives a MediaRecorder that borrows the Camera already previewing in a CameraPreviewView. Only
 * startRecord reads the values from the setters, so changes take effect on the next recording.
 * startRecord unlocks the camera, then configures and starts the recorder. requestStopRecord,
 * whether called by the user, the max-duration info callback or the error callback, stops the
 * recorder, relocks the camera and reports complete or cancel through the main-thread handler.
 * release stops and frees the recorder but leaves the camera open.
 */
package com.rallenex.video.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rallenex.video.views.CameraPreviewView;

import java.io.File;

/**
 * Records the camera shown in a {@link CameraPreviewView} to an mp4 file (H.264 video, AAC
 * sound) with the platform's MediaRecorder. A recording ends when asked, or at the maximum time;
 * a stop that keeps the file reports {@link OnRecordCompleteListener#onRecordComplete()}, one that
 * drops it (or a recording that fails) {@link OnRecordCompleteListener#onRecordCancel()}.
 * Listeners are called on the main thread.
 */
@SuppressWarnings("deprecation")
public class VideoRecorderEx {

    private static final String TAG = "VideoRecorderEx";

    public interface OnRecordCompleteListener {
        void onRecordComplete();

        void onRecordCancel();
    }

    private final Context context;
    /**
     * Listener calls are posted here so they arrive on the main thread whichever thread ended the
     * recording.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPreviewView previewView;
    private int outputWidth = 640;
    private int outputHeight = 480;
    /**
     * Stays 0 until set, which means no time limit.
     */
    private long maxRecordTime;
    private int videoBitRate = 1_000_000;
    private int frameRate = 30;
    private OnRecordCompleteListener listener;
    private MediaRecorder recorder;
    private Camera camera;
    private String videoPath;
    /**
     * volatile so isRecording can read it without taking the lock.
     */
    private volatile boolean recording;

    public VideoRecorderEx(Context context) {
        this.context = context;
    }

    public void setCameraPreviewView(CameraPreviewView previewView) {
        this.previewView = previewView;
    }

    public void setVideoOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /** Longest recording in ms; 0 or less for no limit. */
    public void setMaxRecordTime(long maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    /** Makes the recorder ready; call before {@link #startRecord(String)}. */
    public synchronized void initRecorder() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Starts recording the preview's camera to the given file; false when it could not start.
     */
    public synchronized boolean startRecord(String path) {
        // Refuses a second start while recording, and needs the preview view to hold a camera
        // already.
        if (recording || previewView == null || previewView.getCamera() == null) {
            return false;
        }
        initRecorder();
        camera = previewView.getCamera();
        videoPath = path;
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
            // it; reset clears the settings of any previous recording.
            camera.unlock();
            recorder.reset();
            recorder.setCamera(camera);
            // MediaRecorder expects sources, then output format, then encoders and size, then
            // output file, prepare and start; another order throws IllegalStateException, which
            // the catch below turns into false.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(outputWidth, outputHeight);
            recorder.setVideoFrameRate(frameRate);
            recorder.setVideoEncodingBitRate(videoBitRate);
            // Uses the angle the preview computed so the file plays upright, e.g. 90 for a back
            // camera whose sensor is at 90 on an unrotated screen.
            recorder.setOrientationHint(previewView.getDisplayOrientation());
            if (maxRecordTime > 0) {
                // For example, 15000 ms ends the recording after 15 seconds through the info
                // listener below.
                recorder.setMaxDuration((int) maxRecordTime);
            }
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // Reaching the limit keeps the file and reports complete.
                    requestStopRecord(false);
                }
            });
            recorder.setOnErrorListener((mr, what, extra) -> {
                Log.e(TAG, "record error " + what + "/" + extra);
                // An error drops the file and reports cancel.
                requestStopRecord(true);
            });
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(previewView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            // Undoes the partial setup and gives the camera back to the preview, so a later start
            // can try again.
            recorder.reset();
            relockCamera();
            return false;
        }
    }

    /**
     * Ends the recording: keeps the file, or drops it when stopImmediately.
     */
    public synchronized void requestStopRecord(boolean stopImmediately) {
        if (!recording) {
            return;
        }
        // Cleared first so a second stop, such as the info callback arriving after a user stop,
        // returns at once.
        recording = false;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no data was recorded at all; the file is then useless
            Log.e(TAG, "stop record failed", e);
            ok = false;
        }
        recorder.reset();
        relockCamera();
        // Only a stop that succeeded and was not asked to drop the file completes: stop(false)
        // after a good recording keeps it, while stop(true), or any stop whose stop() threw,
        // deletes the file and cancels.
        final boolean complete = ok && !stopImmediately;
        if (!complete && videoPath != null) {
            new File(videoPath).delete();
        }
        // The listener field is read when the post runs, not when it is queued.
        mainHandler.post(() -> {
            if (listener != null) {
                if (complete) {
                    listener.onRecordComplete();
                } else {
                    listener.onRecordCancel();
                }
            }
        });
    }

    private void relockCamera() {
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock camera failed", e);
            }
        }
    }

    public synchronized void release() {
        if (recording) {
            // A recording still running is dropped, and its file deleted.
            requestStopRecord(true);
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Only the reference is cleared; the Camera is not released here. A later startRecord
        // builds a new MediaRecorder through initRecorder.
        camera = null;
    }
}
