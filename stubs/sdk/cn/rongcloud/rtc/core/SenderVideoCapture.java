// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

/** Video handed in by the app instead of a camera; there is no camera to switch. */
public class SenderVideoCapture implements CameraVideoCapturer {
    private boolean capturing;

    public SenderVideoCapture() {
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
        if (handler != null) {
            handler.onCameraSwitchError("No camera in use");
        }
    }

    @Override
    public void setManualCaptureDataObserver(ManualVideoCapture observer) {
    }
}
