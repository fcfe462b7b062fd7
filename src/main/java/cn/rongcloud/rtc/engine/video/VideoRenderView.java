/*
 * Draws incoming frames onto its own surface until release() is called, and reports the first
 * drawn frame once per init through the renderer events. init resets the frame count and the
 * release flag, so a view can be bound again after release. setMirror flips the view horizontally.
 */
package cn.rongcloud.rtc.engine.video;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoRenderer;

/**
 * A view that shows one video track: the frames of the track bound to it (by VideoViewManager)
 * are drawn on its surface.
 */
public class VideoRenderView extends SurfaceView implements VideoRenderer.Callbacks {

    private String trackId;
    private boolean isLocal;
    private boolean mirror;
    private boolean released;
    private RendererCommon.RendererEvents rendererEvents;
    private int framesRendered;

    public VideoRenderView(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events, String trackId) {
        this.rendererEvents = events;
        this.trackId = trackId;
        this.framesRendered = 0;
        this.released = false;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        // A scale of -1 on the x axis mirrors the whole view about its centre.
        setScaleX(mirror ? -1f : 1f);
    }

    public void release() {
        released = true;
    }

    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        if (!released) {
            SurfaceHolder holder = getHolder();
            // Drawing is skipped while the surface is missing or not yet valid, yet the frame
            // still counts toward the first-frame event below.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(frame.color);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (framesRendered++ == 0 && rendererEvents != null) {
                rendererEvents.onFirstFrameRendered();
            }
        }
        // Runs on every call, including after release, so each frame passed in reaches
        // renderFrameDone.
        VideoRenderer.renderFrameDone(frame);
    }
}
