// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
