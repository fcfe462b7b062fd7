// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

/** A track: its id and whether it is enabled (a disabled track sends silence / black). */
public abstract class MediaStreamTrack {
    private final String id;
    private volatile boolean enabled = true;

    protected MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public abstract String kind();

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        this.enabled = enable;
        return true;
    }

    public void dispose() {
    }
}
