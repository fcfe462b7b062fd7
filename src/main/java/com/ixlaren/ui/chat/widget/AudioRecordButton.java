/*
 * A button that records voice while it is held, using the shared audio recorder with a per-user
 * temp directory. Touch down starts recording, and wellPrepared from the recorder marks recording
 * and sets its start time. Touch up keeps the file and reports its length and path, or deletes it
 * when the finger moved up and away or the clip was too short. A cancelled gesture deletes the
 * file.
 */
package com.ixlaren.ui.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.ixlaren.ui.chat.manager.AudioManager;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;

/**
 * 按住说话按钮：按下开始录音，松开结束并回调录音文件，上滑松开取消
 */
public class AudioRecordButton extends Button implements AudioManager.AudioStageListener {

    /** 上滑超过该距离松开即取消 */
    private static final int DISTANCE_CANCEL = 50;
    /** 少于该时长（秒）的录音不发送 */
    private static final float MIN_SECONDS = 0.6f;

    private AudioManager mAudioManager;
    private AudioFinishRecorderListener mListener;
    /**
     * Set only by wellPrepared, so a recorder that failed to start leaves this false and touch up
     * does nothing.
     */
    private boolean isRecording;
    private long mStartTime;

    /**
     * 录音完成的回调：时长（秒）和文件路径
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public void wellPrepared() {
        isRecording = true;
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String dir = FilePathConfigUtil.getInstance(getContext()).getFilePath(
                        BusinessBroadcastUtils.USER_VALUE_USER_ID, FilePathConfigUtil.FileTypeName.Temp, true);
                mAudioManager = AudioManager.getInstance(dir);
                mAudioManager.setOnAudioStageListener(this);
                mAudioManager.prepareAudio();
                break;
            case MotionEvent.ACTION_UP:
                if (isRecording) {
                    isRecording = false;
                    // Measured from the recorder start, not from touch down; 1500 ms elapsed gives
                    // 1.5 s.
                    float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
                    // getY is relative to the button top, so -60 means 60 px above it and cancels.
                    // A 0.5 s clip is also cancelled and its file deleted.
                    if (event.getY() < -DISTANCE_CANCEL || seconds < MIN_SECONDS) {
                        mAudioManager.cancel();
                    } else {
                        // The recorder is stopped before the path is read and reported.
                        mAudioManager.release();
                        String path = mAudioManager.getCurrentFilePath();
                        // The callback fires only if a listener is set and the file exists on
                        // disk.
                        if (mListener != null && path != null && new File(path).exists()) {
                            mListener.onFinished(seconds, path);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    isRecording = false;
                    mAudioManager.cancel();
                }
                break;
            default:
                break;
        }
        // Passing the event on keeps the button's normal pressed state and click handling.
        return super.onTouchEvent(event);
    }
}
