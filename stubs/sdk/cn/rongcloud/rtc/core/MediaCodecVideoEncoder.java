// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

public class MediaCodecVideoEncoder {
    /** No hardware encoder in this stand-in. */
    public static boolean isH264HwSupported() {
        return false;
    }
}
