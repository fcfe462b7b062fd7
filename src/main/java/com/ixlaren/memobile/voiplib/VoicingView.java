/*
 * Shows an ongoing voice call: a user picture, a name, an elapsed-time label, and hang up, mute
 * and speaker controls. The speaker checkbox flips the phone's speakerphone state itself, while
 * hang up and mute only forward to listeners supplied by the owner. The elapsed time is counted by
 * a runnable on a Handler that reposts itself every second; it is started by countTime, paused on
 * detach and resumed on attach. The getters expose the picture, name and time views so the caller
 * can fill them.
 */
package com.ixlaren.memobile.voiplib;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Deprecated
public class VoicingView extends RelativeLayout {

    private View mRootView;
    private ImageView mIvUser;
    private TextView mTvName;
    private TextView mTvTime;
    private View mBtnCut;
    private CheckBox mBtnMute, mBtnHandsFree;
    /**
     * Created when the view is constructed, so ticks run on the looper of the constructing thread.
     */
    Handler mHandler = new Handler();
    /**
     * Elapsed seconds; it is never reset, so a later countTime call keeps counting from the
     * current value.
     */
    private int recLen = 0;
    /**
     * The single active ticker, or null until countTime is first called.
     */
    private Runnable mTicker;

    public VoicingView(Context context) {
        super(context);
        init(context);
    }

    public VoicingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoicingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this view as the root attaches the inflated layout as its child, and the
        // returned view is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.voiplib_activity_voicing, this);
        mIvUser = (ImageView) mRootView.findViewById(R.id.mIvUser);
        mTvName = (TextView) mRootView.findViewById(R.id.mTvName);
        mTvTime = (TextView) mRootView.findViewById(R.id.mTvTime);
        mBtnCut = mRootView.findViewById(R.id.mBtnCut);
        mBtnMute = (CheckBox) mRootView.findViewById(R.id.mBtnMute);
        mBtnHandsFree = (CheckBox) mRootView.findViewById(R.id.mBtnHandsFree);
        mBtnHandsFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the phone's current speakerphone state rather than applying isChecked, so
                // the checkbox and the audio route match only if nothing else changes the route.
                toggleSpeaker(context);
                if (isChecked) {
                    mBtnHandsFree.setBackgroundResource(R.drawable.voiplib_ic_voip_speaker_on);
                } else {
                    mBtnHandsFree.setBackgroundResource(R.drawable.voiplib_ic_voip_speaker_off);

                }
            }
        });
    }

    /**
     * Each call replaces the previous self-reposting runnable. It is removed when the view is
     * detached and posted again when it is attached. The first tick comes after one second.
     */
    public void countTime() {
        if (mTicker != null) {
            mHandler.removeCallbacks(mTicker);
        }
        mTicker = new Runnable() {
            @Override
            public void run() {
                recLen++;
                Date date = new Date();
                // Seconds are turned into milliseconds from the epoch; formatting them in GMT
                // yields the elapsed time, for example 3725 seconds gives 01:02:05.
                long time = recLen * 1000;
                date.setTime(time);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // Without the GMT zone, the device's zone offset would be added to the displayed
                // time.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                String recLenStr = sdf.format(date);
                mTvTime.setText(recLenStr);
                // Reposting from inside run keeps the clock ticking until the callback is removed.
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.postDelayed(mTicker, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Does nothing before countTime has run. Removing before posting ensures that only one
        // chain of ticks ever runs.
        if (mTicker != null) {
            mHandler.removeCallbacks(mTicker);
            mHandler.postDelayed(mTicker, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTicker != null) {
            mHandler.removeCallbacks(mTicker);
        }
        super.onDetachedFromWindow();
    }

    public void setOnCutListener(OnClickListener listener) {
        mBtnCut.setOnClickListener(listener);
    }

    public void setOnMuteChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mBtnMute.setOnCheckedChangeListener(listener);
    }

    public CheckBox getmBtnMute() {
        return mBtnMute;
    }

    public ImageView getUserImageView() {
        return mIvUser;
    }

    public TextView getTvName() {
        return mTvName;
    }

    public TextView getTvTime() {
        return mTvTime;
    }


    private void toggleSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The audio mode is set to in-call before the speakerphone is switched.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
    }
}
