// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

public class VideoRenderer {
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** A frame of one colour (ARGB). */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree = 0;
        public final int color;

        public I420Frame(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static void renderFrameDone(I420Frame frame) {
    }

    public void dispose() {
    }
}
