/*
 * Plays one local audio file at a time through a single static MediaPlayer. Every method is
 * synchronized on the class, so start, pause, stop and state checks do not interleave across
 * threads. Starting a new file first stops and releases the previous player.
 */
package com.android.miracle.app.util.system;

import android.media.MediaPlayer;

/**
 * 播放语音等本地音频（同一时间只播放一个）
 */
public class MediaUtils {

    private static MediaPlayer mediaPlayer;

    /** 播放文件，正在播放的先停止 */
    public static synchronized void playMedia(String path, MediaPlayer.OnCompletionListener listener) {
        stopPlay();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            // prepare() is synchronous, so the file is loaded on the calling thread before
            // playback starts.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            DebugUtil.setErrorLog("MediaUtils", "播放失败：" + path + " " + e.getMessage());
            // On failure the half-built player is released and cleared, so isPlaying reports false
            // afterwards.
            stopPlay();
        }
    }

    public static synchronized void pausePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static synchronized void stopPlay() {
        if (mediaPlayer != null) {
            try {
                // stop() can throw IllegalStateException if the player never reached a started or
                // prepared state; the exception is ignored so release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
