/*
 * Plays a local video file named by the ChatMessageEntity passed in the arguments, using
 * SurfaceVideoView. Once the player is prepared, a Timer polls the position every 50 ms, moves the
 * seek bar and sends the formatted time through a handler to the time label. Releasing the seek
 * bar seeks the player, and the lifecycle methods pause and resume playback. When playback
 * completes, the player reopens and an exit layer is shown. The static instance lets the host
 * forward key events to the view.
 */
package com.ixlaren.ui.chat.fragment;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.SurfaceVideoView;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerFragment extends BaseFragment implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Bundle key for the entity, with the same text as the downloader's key.
     */
    public static String key_messageEntity = "key_messageEntity";

    /**
     * Set in each initFragment, so getInstance returns the most recently built player; it is not
     * cleared on destroy.
     */
    static VideoPlayerFragment instance;

    private String mPath;
    private View mLoading;
    private SurfaceVideoView mVideoView;
    /**
     * Set only by onPause when the video was playing, so onResume restarts only playback that a
     * pause interrupted.
     */
    private boolean mNeedResume;

    private ChatMessageEntity messageEntity;

    RelativeLayout playRelativeLayout;
    /**
     * 播放/暂停按钮
     */
    private ImageView mPlayerStatus;
    private SeekBar playSeekBar;
    private TextView currentTimeTextView, totalTimeTextView;
    /**
     * Both stay null unless the video file exists; destoryPlay cancels and clears them.
     */
    private Timer timer;
    private TimerTask task;
    protected static CallbackInterface dbCallbackInterface;

    /**
     * 播放结束后显示的返回图层
     */
    RelativeLayout exitlayout;
    TextView exitNoticeTextView;


    protected TaskBean chatTask;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_chat_video_player;
    }


    @Override
    public void initFragment() {
        instance = this;
        initUI();
        initData();
        initListener();
    }

    private void initUI() {
        // Keeps the host activity's window awake while the video plays.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView = (SurfaceVideoView) getViewById(R.id.videoview);
        mLoading = getViewById(R.id.loading);

        playRelativeLayout = (RelativeLayout) getViewById(R.id.rl_play);

        /**
         * 退出提示图层
         */
        exitlayout = (RelativeLayout) getViewById(R.id.rl_exitlayout);
        exitNoticeTextView = (TextView) getViewById(R.id.tv_exit_notice);

        /**
         * 播放暂停开始
         */
        mPlayerStatus = (ImageView) getViewById(com.app.coreutillib.R.id.play_status);
        mLoading = getViewById(R.id.loading);
        playSeekBar = (SeekBar) getViewById(R.id.sb);
        currentTimeTextView = (TextView) getViewById(R.id.tv_current_time);
        totalTimeTextView = (TextView) getViewById(R.id.tv_total_time);


        // 视频高度设为屏幕宽度
        mVideoView.getLayoutParams().height = DeviceUtils.getScreenWidth(getActivity());

    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        messageEntity = (ChatMessageEntity) bundle.getSerializable(VideoPlayerFragment.key_messageEntity);
        // Playback is set up only when the path is non-empty and the file exists. Otherwise there
        // is no video path and no timer, and the control bar is not made visible.
        mPath = messageEntity.getFilePath();

        if (StringUtils.isNotEmpty(mPath)) {
            File openFile = new File(mPath);

            if (openFile.exists()) {
                initPlayTimer();
                mVideoView.setVideoPath(mPath);
                playRelativeLayout.setVisibility(View.VISIBLE);

                // The total-time label comes from the entity's stored length, while the seek bar's
                // maximum comes from the player's duration in onPrepared.
                String timedes = StringUtils.generateTime(messageEntity
                        .getMovielength());
                totalTimeTextView.setText(timedes);

            }
        }
    }

    /**
     * Creates the timer and task without scheduling them; onPrepared schedules them once the
     * duration is known.
     */
    private void initPlayTimer() {
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread and locks the same monitor as the synchronized
                // destoryPlay. This way the view cannot be released and nulled in the middle of a
                // poll, and the null check stops polling afterwards.
                synchronized (VideoPlayerFragment.this) {
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        int progrogress = mVideoView.getCurrentPosition();
                        // The seek bar works in milliseconds to match its maximum. For example, at
                        // 4500 ms of a 9000 ms video the thumb sits halfway.
                        playSeekBar.setProgress(progrogress);
                        String timedes = StringUtils.generateTime(progrogress);
                        Bundle timeBundle = new Bundle();
                        timeBundle.putString("time", timedes);
                        Message msg = new Message();
                        msg.setData(timeBundle);
                        // The label text is sent through the handler rather than set from the
                        // timer thread.
                        preViewhandler.sendMessage(msg);
                    }
                }
            }
        };
    }

    /**
     * Built without a looper argument, so it runs on the thread that constructed the fragment. It
     * reads the "time" string from each message.
     */
    Handler preViewhandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            currentTimeTextView.setText(msg.getData().getString("time"));
        }
    };

    /**
     * A TimerTask can be scheduled only once. This flag stops onPrepared, which may run again
     * after reOpen on completion, from scheduling it a second time.
     */
    private boolean initSchdule = false;

    @Override
    public void initListener() {
        super.initListener();
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mPlayerStatus.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        playSeekBar.setOnSeekBarChangeListener(this);

        exitlayout.setOnClickListener(this);
    }

    /**
     * Reopens the player if it has been released, otherwise just starts it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            if (mNeedResume) {
                mNeedResume = false;
                if (mVideoView.isRelease()) {
                    mVideoView.reOpen();
                } else {
                    mVideoView.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        destoryPlay();
        super.onDestroy();
    }

    /**
     * Shared by onDestroy and by a tap on the video. It is synchronized with the timer task, and
     * cancelling both timer and task ends the polling.
     */
    public synchronized void destoryPlay() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;

        }

        if (null != task) {
            task.cancel();
            task = null;
        }

    }

    /**
     * Starts playback at the system volume as soon as the player is ready, hides the loading view,
     * then sets the seek range and starts the timer once.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(getActivity()));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);

        if (timer != null & initSchdule == false) {
            initSchdule = true;
            playSeekBar.setMax(mVideoView.getDuration());
            timer.schedule(task, 500, 50);// 500ms后启动任务，每50ms执行一次
        }
    }

    @Override
    public void onStateChanged(boolean isPlaying) {

    }

    /**
     * Returning false leaves the error unhandled, so MediaPlayer goes on to call onCompletion,
     * which reopens the player and shows the exit layer.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap on the video releases the player and leaves the screen, and the exit layer just
        // leaves. The play button toggles playback and its icon shows what the next tap will do.
        if (v == mVideoView) {
            destoryPlay();
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == exitlayout) {
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == mPlayerStatus) {
            if (mVideoView.isPlaying()) {
                mPlayerStatus.setImageResource(R.drawable.ic_media_play);
                mVideoView.pause();
            } else {
                mPlayerStatus.setImageResource(R.drawable.ic_media_pause);
                mVideoView.start();
            }

        }
    }

    /**
     * Reopens the video unless the activity is closing, then shows the exit layer, whose tap
     * leaves the screen.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!getActivity().isFinishing()) {
            mVideoView.reOpen();
        }
        exitlayout.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // At rendering start the placeholder background is cleared so the first frame shows. While
        // buffering, playback is paused and then restarted unless the activity is finishing.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.hasJellyBean()) {
                    mVideoView.setBackground(null);
                } else {
                    mVideoView.setBackgroundDrawable(null);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!getActivity().isFinishing()) {
                    mVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!getActivity().isFinishing()) {
                    mVideoView.start();
                }
                break;
        }
        return false;
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    /**
     * Returns null until a player has run initFragment.
     */
    public static VideoPlayerFragment getInstance() {
        return instance;
    }

    public void onKeyDown(KeyEvent event) {
        mVideoView.dispatchKeyEvent(getActivity(), event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress is in milliseconds, so dragging to 3000 of 12000 calls seekTo(3000). Seeking
     * happens only on release, because onProgressChanged is empty.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = seekBar.getProgress();
        if (mVideoView != null) {
            mVideoView.seekTo(position);
        }
    }
}
