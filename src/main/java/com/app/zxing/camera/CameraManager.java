/*
 * Wraps one shared android.hardware.Camera behind synchronized methods. init creates the
 * singleton, openDriver opens the camera onto a surface, startPreview and stopPreview switch
 * frames on and off, and requestPreviewFrame asks for one frame at a time. The previewing flag
 * makes start and stop idempotent and blocks frame requests while not previewing. closeDriver
 * stops and releases the camera, so every later call is a no-op until it is opened again.
 */
package com.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机（android.hardware.Camera）：打开、预览、取预览帧、闪光灯
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call builds the manager, and get returns null until then. The application
     * context is kept when available, so the manager does not hold on to an activity.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** 打开相机并设置预览的画布 */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing if a camera is already open, so repeated resumes reuse it.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("无法打开相机");
            }
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview by 90 degrees; frame bytes handed to preview
            // callbacks keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the parameters are
            // left unchanged.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release, and camera is set to null so later calls see
            // it as closed.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending preview callback so no frame is delivered after stopping.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** 取下一帧预览画面 */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // The callback fires once, for the next frame, so callers must request again for each
            // frame.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** 当前预览的尺寸 */
    public synchronized Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** 打开闪光灯 */
    public synchronized void turnLightOn() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** 关闭闪光灯 */
    public synchronized void turnLightOff() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    public Context getContext() {
        return context;
    }
}
