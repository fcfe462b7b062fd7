/*
 * Records microphone audio into a new, randomly named AMR narrow-band file in a directory, through
 * one shared instance whose directory is replaced on each getInstance call. prepareAudio creates
 * the recorder, starts it and then tells the listener. release stops and frees the recorder but
 * keeps the file, and cancel also deletes the last file. getCurrentFilePath reports that file
 * until cancel clears it.
 */
package com.ixlaren.ui.chat.manager;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音管理：在给定目录下录制一个 amr 文件
 */
public class AudioManager {

    /**
     * Shared by all callers; the directory from the latest getInstance call wins.
     */
    private static AudioManager mInstance;

    private MediaRecorder mMediaRecorder;
    private String mDir;
    private String mCurrentFilePath;
    private AudioStageListener mListener;

    /**
     * 录音准备好（已开始录制）的回调
     */
    public interface AudioStageListener {
        void wellPrepared();
    }

    private AudioManager(String dir) {
        mDir = dir;
    }

    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        } else {
            mInstance.mDir = dir;
        }
        return mInstance;
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        mListener = listener;
    }

    /**
     * 开始录音，文件名随机
     */
    public void prepareAudio() {
        try {
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A fresh UUID name is used for each recording, so earlier files are not overwritten.
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder, output file, then
            // prepare and start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The listener is called only after start succeeds, never on failure.
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a half-built recorder. The path stays set, to a file that may not exist.
            release();
        }
    }

    /**
     * 停止录音，文件保留
     */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                // stop can throw a RuntimeException, for example when no valid audio was captured.
                // It is caught so that release still runs.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 停止录音并删除文件
     */
    public void cancel() {
        release();
        // Deletion happens after release, so the recorder is no longer writing to the file.
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
