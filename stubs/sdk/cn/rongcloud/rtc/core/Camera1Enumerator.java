// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

import java.util.ArrayList;
import java.util.List;

/** Two cameras, front and back; no device is opened. */
public class Camera1Enumerator implements CameraEnumerator {
    static final String FRONT = "Camera 1, Facing front, Orientation 270";
    static final String BACK = "Camera 0, Facing back, Orientation 90";

    private final boolean captureToTexture;

    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        // Always these two names with no camera queried; WebRTC's Camera1Enumerator lists the
        // device's cameras.
        return new String[]{FRONT, BACK};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName.contains("back");
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        // The same two formats for any name, where WebRTC reads the camera's supported sizes and
        // frame rates.
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<>();
        formats.add(new CameraEnumerationAndroid.CaptureFormat(640, 480, 15000, 30000));
        formats.add(new CameraEnumerationAndroid.CaptureFormat(1280, 720, 15000, 30000));
        return formats;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is ignored and no camera opens; startCapture only sets a flag.
        return new Camera1Capturer(isFrontFacing(deviceName));
    }

    /** Keeps which camera is in use and whether it is capturing. */
    static class Camera1Capturer implements CameraVideoCapturer {
        private boolean front;
        private boolean capturing;
        private ManualVideoCapture manualObserver;

        Camera1Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
        }

        @Override
        public void stopCapture() {
            capturing = false;
        }

        @Override
        public void dispose() {
            capturing = false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            if (!capturing) {
                if (handler != null) {
                    handler.onCameraSwitchError("Camera is not capturing");
                }
                return;
            }
            front = !front;
            if (handler != null) {
                handler.onCameraSwitchDone(front);
            }
        }

        @Override
        public void setManualCaptureDataObserver(ManualVideoCapture observer) {
            this.manualObserver = observer;
        }
    }
}
