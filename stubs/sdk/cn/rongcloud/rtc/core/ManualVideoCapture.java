// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

/** Frames pushed by another capturer (the small stream). */
public class ManualVideoCapture implements VideoCapturer {
    private boolean capturing;

    public ManualVideoCapture() {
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
}
