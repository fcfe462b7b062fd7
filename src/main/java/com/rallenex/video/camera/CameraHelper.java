package com.rallenex.video.camera;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Opens the camera the recorder uses and picks its preview size.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    /**
     * The back camera's id, else the first camera's (0), or -1 when there is none.
     */
    public static int getDefaultCameraID() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    /**
     * The opened camera, or null when it is missing or in use.
     */
    public static Camera getCameraInstance(int cameraId) {
        if (cameraId < 0) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + " failed", e);
            return null;
        }
    }

    /**
     * The size of exactly width x height among the sizes, or null when none is.
     */
    public static Camera.Size containPreviewSize(int width, int height, List<Camera.Size> sizes) {
        for (Camera.Size size : sizes) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }
        return null;
    }
}
