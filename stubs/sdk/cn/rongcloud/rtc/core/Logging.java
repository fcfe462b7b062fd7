// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

import java.util.EnumSet;

public class Logging {
    public enum TraceLevel {
        TRACE_NONE, TRACE_STATEINFO, TRACE_WARNING, TRACE_ERROR, TRACE_CRITICAL, TRACE_DEFAULT, TRACE_ALL
    }

    private static String tracePath;
    private static EnumSet<TraceLevel> traceLevels = EnumSet.noneOf(TraceLevel.class);

    public static synchronized void enableTracing(String path, EnumSet<TraceLevel> levels) {
        tracePath = path;
        traceLevels = levels;
    }
}
