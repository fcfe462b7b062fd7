// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

import java.util.ArrayList;
import java.util.List;

/** The EGL bases made so far, released together when the media closes. */
public class EglBaseManager {
    private static final List<EglBase> bases = new ArrayList<>();

    static synchronized void add(EglBase base) {
        bases.add(base);
    }

    public static synchronized void releaseAll() {
        for (EglBase base : bases) {
            base.release();
        }
        bases.clear();
    }
}
