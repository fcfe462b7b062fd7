/*
 * Keeps one process-wide table from track id to a VideoMode that pairs a render view, a video
 * track and the VideoRenderer adapter joining them. bindRender and setVideoTrack may be called in
 * either order; whichever finds the other half already stored creates the adapter and attaches it
 * to the track. Every view is initialised with one shared EGL context that releaseAll frees and
 * getBaseContext recreates on demand. Methods that change state lock on the instance, while the
 * concurrent map lets getRemoteRender read without that lock.
 */
package cn.rongcloud.rtc.engine.video;

import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.VideoRenderer;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Singleton
public class VideoViewManager {   // 单例模式

    private String tag = "RongRTCVideoViewManager";

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    static volatile VideoViewManager instance;  // 单例对象
    ConcurrentHashMap<String,VideoMode> videoModes =new ConcurrentHashMap<>();
    /**
     * Key under which the local preview is stored; binding to this id also turns on mirroring.
     */
    public String localUserId = "local_id";
    private EglBase.Context baseContext;
    private EglBase eglBase;


    private VideoViewManager() {   // private私有化单例类,防止外部new多份对象
        eglBase = EglBase.create();
        baseContext = eglBase.getEglBaseContext();
        RtcLog.info(tag, "init RongRTCVideoViewManager: " + this.getClass());
    }

    public static VideoViewManager getInstance() {
        if (instance == null) {
            synchronized (VideoViewManager.class) {
                if (instance == null) {
                    instance =new VideoViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * After releaseAll has nulled the context, the next call builds a fresh EglBase, so views
     * bound later still get a valid shared context.
     */
    public synchronized EglBase.Context getBaseContext() {
        if(baseContext ==null){
            eglBase = EglBase.create();
            baseContext = eglBase.getEglBaseContext();
        }
        return baseContext;
    }


    public  VideoRenderView getLocalRender() {
        return getRemoteRender(this.localUserId);
    }

    public  void setLocalRender(VideoRenderView render) {
        render.setIsLocal(true);
        bindRender(render, this.localUserId);
    }

    /**
     * Returns null both when the id is unknown and when only a track has been stored for it.
     */
    public VideoRenderView getRemoteRender(String trackId) {
        RtcLog.info(tag, "getRemoteRender::" + trackId);
        return (this.videoModes != null && this.videoModes.containsKey(trackId)
            && this.videoModes.get(trackId).renderer != null) ? this.videoModes.get(trackId).renderer : null;
    }

    /**
     * Removes the adapter from the track only when both exist, but always clears it, so each later
     * attach creates a new adapter.
     */
    private void detachRenderer(VideoMode mode){
        if(mode.videoTrack != null && mode.videoRenderer != null){
            mode.videoTrack.removeRenderer(mode.videoRenderer);
        }
        mode.videoRenderer = null;
    }

    /**
     * For an existing entry only the view is replaced and the stored track is kept, so a track set
     * earlier is reattached to the new view below.
     */
    public synchronized void bindRender(VideoRenderView render,String trackId){
        try{
            RtcLog.info(tag, "init Render for user="+trackId+" ::baseContext=" + baseContext);
            VideoMode mode;
            if(videoModes.containsKey(trackId)){
                mode = videoModes.get(trackId);
                mode.renderer = render;
            }else {
                mode = new VideoMode(render,null);
                videoModes.put(trackId, mode);
            }
            render.init(getBaseContext(), null,trackId);
            if(trackId.equals(this.localUserId)) {
                render.setMirror(true);
            }
            // The old adapter is detached first so the track does not keep drawing into a view
            // that is no longer bound.
            if(mode.videoTrack !=null){
                detachRenderer(mode);
                mode.videoRenderer = new VideoRenderer(render);
                mode.videoTrack.addRenderer(mode.videoRenderer);
            }
            RtcLog.info(tag,"setRemoteRender for user = "+trackId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Detaches the adapter from the old track before swapping tracks, then attaches a new adapter
     * only if a view is already bound; otherwise bindRender links them later.
     */
    public synchronized void setVideoTrack(String trackId,VideoTrack videoTrack){
        VideoMode mode ;
        if(videoModes.containsKey(trackId)){
            mode = videoModes.get(trackId);
            detachRenderer(mode);
            mode.videoTrack = videoTrack;
        }else{
            mode = new VideoMode(null,videoTrack);
            videoModes.put(trackId, mode);
        }
        RtcLog.info(tag, "setVideoTrack for user==" + trackId);
        if(mode.renderer !=null){
            mode.videoRenderer = new VideoRenderer(mode.renderer);
            mode.videoTrack.addRenderer(mode.videoRenderer);
        }
    }

    /**
     * Unknown ids are ignored; for a known id the adapter is detached, the view released and the
     * entry removed, so a later bind starts from a new VideoMode.
     */
    public synchronized void releaseRender(String trackId){
        if(videoModes.containsKey(trackId)){
            detachRenderer(videoModes.get(trackId));
            if(videoModes.get(trackId).renderer !=null){
                videoModes.get(trackId).renderer.release();
            }
            videoModes.remove(trackId);
            RtcLog.info(tag,"release render for user="+trackId);
        }
    }

    public synchronized void releaseAll(){
        try{
            VideoMode videoMode;
            // Nulled first so any later getBaseContext call creates a new EGL context instead of
            // returning one about to be released.
            baseContext =null;
            if(videoModes !=null && videoModes.size()>0){
                Set<Map.Entry<String,VideoMode>> entries = videoModes.entrySet();
                Iterator<Map.Entry<String,VideoMode>> iterator = entries.iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,VideoMode> entry = iterator.next();
                    videoMode = entry.getValue();
                    detachRenderer(videoMode);
                    if(videoMode.renderer!=null){
                        videoMode.renderer.release();
                    }
                    RtcLog.info(tag,"release render for : "+entry.getKey());
                }
                // Cleared after the loop rather than removed inside it, so each entry's view is
                // released before the map empties.
                videoModes.clear();
                RtcLog.info(tag,"all renders released!");
            }
            // Released after the views, since each view was initialised with this context.
            if(eglBase != null){
                eglBase.release();
                eglBase = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * An entry can hold a view, a track, or both; the adapter is non-null only while attached to
     * the current track.
     */
    public class VideoMode{
        VideoRenderView renderer;
        VideoTrack  videoTrack;
        VideoRenderer videoRenderer;
        public VideoMode(VideoRenderView render, VideoTrack track){
            this.renderer =render;
            this.videoTrack = track;
        }
    }
}
