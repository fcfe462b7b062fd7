/*
 * Plays a local video muted and looping on a TextureView through a MediaPlayer. Every open
 * releases the old player and records the path and whether to play; without a surface yet,
 * onSurfaceTextureAvailable opens it later with the same settings. Once prepared, the player
 * starts or seeks to 0. Errors go to the fail listener and the first drawn frame to the
 * first-frame listener.
 */
package com.android.miracle.widget.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 聊天列表里的视频预览：静音循环播放本地视频，播放器在后台准备
 */
public class VideoPlayItemView extends TextureView implements TextureView.SurfaceTextureListener {

    /** 准备或播放失败 */
    public interface OnVideoStartFailListener {
        void startFail(String errorReason);
    }

    /** 第一帧画面已显示 */
    public interface OnVideoUpdateFirstListener {
        void onFirstUpdate();
    }

    /**
     * At most one player exists at a time; null means released or not yet opened.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    /**
     * Kept so a deferred open and the prepared callback know whether to play.
     */
    private boolean playWhenReady;
    /**
     * Reset on each open, so the first-frame callback fires once per video.
     */
    private boolean firstUpdated;
    private OnVideoStartFailListener startFailListener;
    private OnVideoUpdateFirstListener updateFirstListener;

    public VideoPlayItemView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoPlayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnVideoPrepareListener(OnVideoStartFailListener listener) {
        this.startFailListener = listener;
    }

    public void setOnVideoUpdateFirstListener(OnVideoUpdateFirstListener listener) {
        this.updateFirstListener = listener;
    }

    /** 准备视频（显示第一帧，不播放） */
    public void prepareVideoAsync(String path) {
        open(path, false);
    }

    /** 准备并播放视频 */
    public void startVideoAsync(String path) {
        open(path, true);
    }

    /** 重新播放当前的视频 */
    public void startVideoAsync() {
        open(videoPath, true);
    }

    public void pauseVideoAsync() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** 暂停后继续播放 */
    public void restartVideoAsync() {
        // With a player, start resumes and an IllegalStateException is reported as a failure. With
        // no player but a known path, the video is reopened and played.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                fail("播放失败");
            }
        } else if (videoPath != null) {
            open(videoPath, true);
        }
    }

    public void stopVideoAsync() {
        release();
    }

    private void open(String path, boolean play) {
        release();
        videoPath = path;
        playWhenReady = play;
        firstUpdated = false;
        // A null path is reported at once, and no deferred open follows because videoPath is now
        // null.
        if (path == null) {
            fail("视频文件不存在");
            return;
        }
        // The path and play flag are already stored, so returning here is enough for the deferred
        // open.
        if (surface == null) {
            // 在 onSurfaceTextureAvailable 中打开
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (playWhenReady) {
                        mp.start();
                    } else {
                        // Without playing, seeking to position 0 is used to bring up the first
                        // frame.
                        mp.seekTo(0);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail("视频播放出错：" + what);
                    // Returning true marks the error as handled, so the completion listener is not
                    // called.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any step from setDataSource on may throw; the half-built player is released so none
            // stays open.
            release();
            fail("视频无法播放：" + e.getMessage());
        }
    }

    private void fail(String reason) {
        if (startFailListener != null) {
            startFailListener.startFail(reason);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                // stop throws in states such as idle or preparing; the exception is ignored
                // because release follows anyway.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // Resumes an open that was deferred for lack of a surface, keeping its play flag.
        if (videoPath != null && mediaPlayer == null) {
            open(videoPath, playWhenReady);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        // Called for every frame; only the first one after an open is reported.
        if (!firstUpdated) {
            firstUpdated = true;
            if (updateFirstListener != null) {
                updateFirstListener.onFirstUpdate();
            }
        }
    }
}
