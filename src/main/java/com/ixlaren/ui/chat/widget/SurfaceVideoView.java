/*
 * Plays a video file on this surface through a MediaPlayer it owns, prepared asynchronously.
 * setVideoPath and reOpen both go through openVideo, which frees any old player, wires the
 * listeners, attaches the surface if it exists and starts preparing. Playback calls are ignored
 * until the prepared callback sets mPrepared. The surface callbacks keep the holder, so the player
 * gets the display whether it was made before or after the surface appeared. Volume is kept as a
 * fraction of the system media volume and is applied at start and whenever it changes.
 */
package com.ixlaren.ui.chat.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放小视频的 SurfaceView：包装 MediaPlayer，可释放后重新打开，并通知播放状态变化
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 播放/暂停状态变化
     */
    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    private MediaPlayer mMediaPlayer;
    private String mPath;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only between the prepared callback and release. It guards every call a player can't
     * take before it is prepared.
     */
    private boolean mPrepared;
    /**
     * -1 means no volume was set, so start leaves the player's own volume alone.
     */
    private float mVolume = -1;
    private OnPlayStateListener mOnPlayStateListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Returns the current media stream volume in the system's steps, not as a fraction.
     */
    public static int getSystemVolumn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        mOnPlayStateListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * The error, info and completion listeners are copied onto the player in openVideo, so setting
     * one afterwards affects only the next open. The prepared listener, by contrast, is read when
     * its callback fires.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    /**
     * 释放后按原路径重新打开
     */
    public void reOpen() {
        // Does nothing if no path has been set yet.
        openVideo();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Any previous player is freed first, so at most one exists.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set inside the callback because prepareAsync returns before the player is ready.
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        try {
            mMediaPlayer.setDataSource(mPath);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (mOnErrorListener != null) {
                // A failed setup is reported like a player error, with an unknown code and extra
                // 0. The player stays allocated but unprepared.
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isRelease() {
        return mMediaPlayer == null;
    }

    public void start() {
        if (mMediaPlayer != null && mPrepared) {
            // Re-applies a volume that was set before preparation, since setVolume only reaches a
            // prepared player.
            if (mVolume >= 0) {
                mMediaPlayer.setVolume(mVolume, mVolume);
            }
            mMediaPlayer.start();
            if (mOnPlayStateListener != null) {
                mOnPlayStateListener.onStateChanged(true);
            }
        }
    }

    public void pause() {
        // The listener is told about a pause only if something was actually playing.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mOnPlayStateListener != null) {
                mOnPlayStateListener.onStateChanged(false);
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Reset so that calls made before the next prepared callback are ignored.
            mPrepared = false;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Returns 0 until the player is prepared, and again after release.
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * 音量取系统媒体音量相对最大音量的比例
     */
    public void setVolume(int systemVolume) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A system volume of 6 out of a maximum of 15 gives 0.4. A zero maximum falls back to full
        // volume, 1.
        mVolume = max > 0 ? systemVolume / (float) max : 1f;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    /**
     * 音量键调节媒体音量并同步到播放器
     */
    public void dispatchKeyEvent(Context context, KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
            // Reads the stream volume back after the change and applies it to the player as a
            // fraction.
            setVolume(getSystemVolumn(context));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            // Attaches a player that was created before the surface existed.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later openVideo does not attach a destroyed surface.
        mSurfaceHolder = null;
    }
}
