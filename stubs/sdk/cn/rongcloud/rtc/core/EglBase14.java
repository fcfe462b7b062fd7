// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

public abstract class EglBase14 extends EglBase {
    public static boolean isEGL14Supported() {
        return true;
    }
}
