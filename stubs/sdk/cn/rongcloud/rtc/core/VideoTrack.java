// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Renderers added to the track get a solid frame: coloured while enabled, black when not. */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<>();
    private final int color;

    public VideoTrack(String id, int color) {
        super(id);
        this.color = color;
    }

    @Override
    public String kind() {
        return "video";
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
        renderer.callbacks.renderFrame(new VideoRenderer.I420Frame(640, 480, enabled() ? color : 0xFF000000));
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }
}
