// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

public class VideoSource {
    final VideoCapturer capturer;
    int width;
    int height;
    int fps;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public void dispose() {
    }
}
