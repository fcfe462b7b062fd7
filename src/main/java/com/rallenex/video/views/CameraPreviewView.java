/*
 * Couples a camera handed in by setCamera with this view's surface: the preview starts only once
 * both exist, whichever comes first, and stops when the surface goes away. Each start works out
 * the clockwise display angle from the camera's sensor orientation and the screen rotation. It
 * applies the angle to the camera and keeps it for the recorder's orientation hint. The listener
 * is told only about preview starts that succeeded.
 */
package com.rallenex.video.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows the preview of the camera it is given, turned to the screen, and says when the preview
 * has started.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreviewView";

    public interface OnViewChangeListener {
        void onViewChange(View view);
    }

    private Camera camera;
    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private int displayOrientation;
    /**
     * Set and cleared by the surface callbacks; setCamera and reStartPreview start the preview
     * only while it is true.
     */
    private boolean surfaceReady;
    /**
     * Guards against starting twice; cleared by stopPreview and setCamera, and left false by a
     * failed start.
     */
    private boolean previewing;
    private OnViewChangeListener onViewChangeListener;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.onViewChangeListener = listener;
    }

    /**
     * Shows this camera's preview of the given size; it starts at once when the surface is
     * there, else as soon as it is.
     */
    public void setCamera(Camera camera, int cameraId, int previewWidth, int previewHeight) {
        this.camera = camera;
        this.cameraId = cameraId;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // Cleared so startPreview does not skip the newly given camera.
        this.previewing = false;
        if (surfaceReady) {
            startPreview();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /** The clockwise turn of the camera image to stand upright on the screen. */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    private int screenRotation() {
        // Only an Activity context gives a rotation; any other context counts as 0 degrees.
        if (getContext() instanceof Activity) {
            switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
                default:
                    return 0;
            }
        }
        return 0;
    }

    private void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = screenRotation();
        // A front camera is mirrored, so the angle is turned the other way: a sensor at 270 on an
        // unrotated screen gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back camera: a sensor at 90 gives 90 on an unrotated screen and (90 - 90 + 360) %
            // 360 = 0 with the screen at 90.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        try {
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
            // A failed start leaves previewing false and does not notify the listener.
            return;
        }
        if (onViewChangeListener != null) {
            onViewChangeListener.onViewChange(this);
        }
    }

    /** Stops the preview, e.g. while a panel covers it. */
    public void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop preview failed", e);
            }
        }
        // Cleared even if stopping threw, so reStartPreview will try again.
        previewing = false;
    }

    /** Starts the preview again after {@link #stopPreview()}. */
    public void reStartPreview() {
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    /**
     * Size and format changes are ignored; a running preview keeps going as it is.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera cannot draw to a destroyed surface, so the preview is stopped; surfaceCreated
        // starts it again.
        surfaceReady = false;
        stopPreview();
    }
}
