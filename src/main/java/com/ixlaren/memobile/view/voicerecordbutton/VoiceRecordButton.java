/*
 * A press-and-hold recording button. Pressing shows a dialog and starts a MediaRecorder that
 * writes AMR-NB audio to a new file in the directory given to setSaveDir. Releasing either sends
 * that file's path to OnFinishedRecordListener or deletes the file. Vertical drag distance from
 * the press point picks the dialog layout while moving, and on release decides whether the
 * recording is kept or cancelled. A background ObtainDecibelThread polls the amplitude every 200
 * ms and sends level messages to ShowVolumeHandler, which draws them into the shared static sound
 * image. The same thread ends the recording once maxRecordTime passes, and it takes the same lock
 * as stopRecording so it stops before reading a released recorder.
 */
package com.ixlaren.memobile.view.voicerecordbutton;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.log.VLogger;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话
 */
@Deprecated
public class VoiceRecordButton extends AppCompatButton {

    private static final String TAG = VoiceRecordButton.class.getSimpleName();

    /**
     * Null until setSaveDir is called; while it is null, onTouchEvent rejects every touch, so no
     * recording can start.
     */
    private String mDirName = null;
    /**
     * Full path of the current recording, rebuilt on each press; finishRecord and cancelRecord
     * read it to check or delete the file.
     */
    private String mFileName = null;
    /**
     * Raw screen Y at ACTION_DOWN; MOVE and UP events measure their distance from it.
     */
    private float downY;
    /**
     * Drag threshold taken from DensityUtil.dip2px(context, 50); the comparison uses the absolute
     * difference, so dragging this far up or down both count.
     */
    private float cancelMoveY;
    /**
     * Recordings shorter than this are deleted and reported through onError instead of being
     * delivered.
     */
    private static final int MIN_INTERVAL_TIME = 1000; //1s
    private ObtainDecibelThread thread;
    private MediaRecorder recorder;
    /**
     * Press time in milliseconds; used for the file name, for the minimum-length check and for the
     * maxRecordTime limit in the polling thread.
     */
    private long startTime;
    /**
     * Set on each press and nulled by finishRecord or cancelRecord; MOVE, UP and CANCEL do nothing
     * while it is null, e.g. after the time limit has already finished the recording.
     */
    private Dialog recordIndicator;
    /**
     * Static, so every instance shares it and the static handler draws into whichever view was
     * inflated last; it is nulled when a recording ends so that late level messages are dropped.
     */
    private static ImageView sound;
    /**
     * Six level drawables, indexed by the handler's message codes 0 to 5.
     */
    private static int[] res = {R.drawable.tab_message_voice_level_2, R.drawable.tab_message_voice_level_3,
            R.drawable.tab_message_voice_level_4, R.drawable.tab_message_voice_level_5,
            R.drawable.tab_message_voice_level_6, R.drawable.tab_message_voice_level_7,};
    private Handler volumeHandler;
    private Context mContext;
    /**
     * In milliseconds; the default 60 000 is one minute.
     */
    private int maxRecordTime = 60 * 1000;


    /**
     * 0 while the recording layout is shown and 1 while the cancel layout is shown; recordUI and
     * cancelUI check it to skip redundant view changes on each move event.
     */
    private int uiMark = 0;
    private TextView tips;
    private View view;
    private OnFinishedRecordListener finishedListener;

    public VoiceRecordButton(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VoiceRecordButton(Context context) {
        this(context, null);
    }

    public VoiceRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置音频保存路径
     *
     * @param path 路径
     */
    public void setSaveDir(String path) {
        this.mDirName = path;
    }

    /**
     * 设置最大录音时间
     *
     * @param maxRecordTime 最大录音时间
     */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        finishedListener = listener;
    }

    private void init(Context context) {
        mContext = context;
        cancelMoveY = DensityUtil.dip2px(mContext, 50);
        volumeHandler = new ShowVolumeHandler();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDirName == null) {
            Log.e(TAG, "请设置音频保存路径");
            // Returning false from the press refuses the gesture, so no later MOVE or UP events
            // from it reach this view.
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                initDialogAndStartRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (recordIndicator != null) {
                    if (Math.abs(downY - event.getRawY()) > cancelMoveY) {
                        cancelUI();
                    } else {
                        recordUI();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recordIndicator != null) {
                    // Example: with a 150 px threshold, pressing at y=900 and releasing at y=700
                    // gives 200 > 150, so the file is deleted; releasing at y=800 gives 100 and
                    // keeps it.
                    if (Math.abs(downY - event.getRawY()) > cancelMoveY) {
                        cancelRecord();
                    } else {
                        finishRecord();
                    }
                }
                break;
            // The gesture was taken away from the view, so the recording is discarded whatever the
            // finger position.
            case MotionEvent.ACTION_CANCEL:
                if (recordIndicator != null) {
                    cancelRecord();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void initDialogAndStartRecord() {
        startTime = System.currentTimeMillis();
        // A new dialog and view are built on every press, so tips, view and sound always point at
        // the current dialog.
        recordIndicator = new Dialog(getContext(), R.style.voicerecord_dialog_style);
        view = View.inflate(mContext, R.layout.view_voicerecord_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.tab_message_recorder);
        tips = (TextView) view.findViewById(R.id.tips);
        sound = (ImageView) view.findViewById(R.id.sound);
        recordIndicator.setContentView(view);
        recordIndicator.setOnDismissListener(onDismiss);//防止忘写stop
        LayoutParams lp = recordIndicator.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Example: save dir /sdcard/voice and startTime 12345 give /sdcard/voice/12345_voice.amr.
        mFileName = mDirName + File.separator + startTime + "_voice.amr";
        startRecording();
        recordIndicator.show();
    }

    private void finishRecord() {
        // The recorder is stopped and released first, so the file is complete before its length is
        // checked.
        stopRecording();
        // Clearing sound makes ShowVolumeHandler drop any level messages still queued by the
        // polling thread.
        sound = null;
        // dismiss also fires onDismiss; its second stopRecording call finds thread and recorder
        // already null and does nothing.
        recordIndicator.dismiss();
        recordIndicator = null;
        long intervalTime = System.currentTimeMillis() - startTime;
        File file = new File(mFileName);
        // Example: a 700 ms press is under 1000, so the file is deleted and onError is called.
        if (intervalTime < MIN_INTERVAL_TIME) {
            file.delete();
            if (finishedListener != null)
                finishedListener.onError("录音时间太短");
            return;
        }
        // The path is delivered only for a non-empty regular file; otherwise no callback is made.
        if (finishedListener != null && file.exists() && file.isFile() && file.length() > 0) {
            finishedListener.onFinishedRecord(mFileName);
        }
    }

    private void cancelRecord() {
        stopRecording();
        sound = null;
        recordIndicator.dismiss();
        recordIndicator = null;
        File file = new File(mFileName);
        file.delete();
        if (finishedListener != null)
            finishedListener.onError("录音已取消发送");
    }

    private void startRecording() {
        /*
         * 按下时候开启录音
         * */
        recorder = new MediaRecorder();
        // The calls run in MediaRecorder's required order (source, output format, encoder, output
        // file, prepare, start); calling them out of order throws IllegalStateException, which is
        // caught below as a RuntimeException.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFileName);
            recorder.prepare();
            recorder.start();
            // The polling thread starts only after start() succeeds, so it never polls a recorder
            // that has not started.
            thread = new ObtainDecibelThread();
            thread.start();
        } catch (IOException | RuntimeException e) {
            // Any IOException or RuntimeException from setup or start becomes a single onError
            // message.
            if (finishedListener != null)
                finishedListener.onError("录音失败，请检查录音权限是否被禁止");
        }
    }

    /**
     * Synchronized with the polling thread's amplitude read: exit() is set under this lock before
     * the recorder is released. Calling it again does nothing, because both fields are nulled
     * after use.
     */
    private synchronized void stopRecording() {
        try {
            if (thread != null) {
                thread.exit();
                thread = null;
            }
            if (recorder != null) {
                try {
                    // release runs in finally, so the recorder is freed even if stop throws; the
                    // outer catch only logs that error.
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }
        } catch (Exception e) {
            VLogger.e(TAG,e.getMessage());
        }

    }

    private void recordUI() {
        if (uiMark != 0) {
            view.findViewById(R.id.cancel).setVisibility(View.GONE);
            view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sound).setVisibility(View.VISIBLE);
            tips.setBackgroundDrawable(null);
            tips.setText(R.string.wipe_up_to_cancel);
            uiMark = 0;
        }
    }

    private void cancelUI() {
        if (uiMark != 1) {
            view.findViewById(R.id.icon).setVisibility(View.GONE);
            view.findViewById(R.id.sound).setVisibility(View.GONE);
            view.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            tips.setBackgroundResource(R.drawable.shape_voicerecord_dialog_tips_bg);
            tips.setText(R.string.release_to_cancel);
            uiMark = 1;
        }
    }

    /**
     * Runs from startRecording until stopRecording calls exit or the time limit is reached,
     * reading the outer recorder, startTime and maxRecordTime fields.
     */
    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile, so exit() called from the view's thread is seen by the loop without locking.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep, because stopRecording may have run during it.
                if (recorder == null || !running) {
                    break;
                }
                if (System.currentTimeMillis() - startTime >= maxRecordTime) {
                    // Reaching the limit ends the recording the same way a normal release does, on
                    // the view's thread, unless a release has ended this recording first.
                    volumeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (thread == ObtainDecibelThread.this) {
                                finishRecord();
                            }
                        }
                    });
                    break;
                }
                int amplitude;
                // stopRecording holds the same lock while it ends this thread and frees the
                // recorder, so a release since the check above ends the loop here.
                synchronized (VoiceRecordButton.this) {
                    if (!running) {
                        break;
                    }
                    amplitude = recorder.getMaxAmplitude();
                }
                // A zero reading sends nothing and leaves the image as it was.
                if (amplitude != 0) {
                    // Computes 10·log10(amplitude); e.g. amplitude 1000 gives 30, which falls in
                    // the 29–32 band and sends 2, drawing res[2].
                    int db = (int) (Math.log(amplitude) * 10.0 / Math.log(10.0));
                    //按分贝分档显示音量，低于23时清空图标
                    if (db < 23) {
                        volumeHandler.sendEmptyMessage(-1);
                    } else if (db < 26) {
                        volumeHandler.sendEmptyMessage(0);
                    } else if (db < 29) {
                        volumeHandler.sendEmptyMessage(1);
                    } else if (db < 32) {
                        volumeHandler.sendEmptyMessage(2);
                    } else if (db < 35) {
                        volumeHandler.sendEmptyMessage(3);
                    } else if (db < 38) {
                        volumeHandler.sendEmptyMessage(4);
                    } else {
                        volumeHandler.sendEmptyMessage(5);
                    }
                }
            }
        }
    }

    /**
     * Attached to every dialog, so any dismissal, not only a release, stops the recorder.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };

    /**
     * Static nested class, so it holds no reference to the button and reaches the view only
     * through the static sound field. It is created in init without a Looper argument, so it
     * handles messages on the thread that constructed the button.
     */
    static class ShowVolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (sound == null) {
                return;
            } else if (msg.what == -1) {
                sound.setImageBitmap(null);
            } else {
                sound.setImageResource(res[msg.what]);
            }
        }
    }

    /**
     * onFinishedRecord receives the path of a kept recording; onError receives a user-facing
     * message when a recording is too short, cancelled or fails to start.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);

        void onError(String errText);
    }
}
