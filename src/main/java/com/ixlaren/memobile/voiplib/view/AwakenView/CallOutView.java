/*
 * Outgoing-call screen. Cancel and take-up clicks go to the OnCallOutButtonClickListener. The
 * hands-free CheckBox reports toggles through onHandFreeClick and swaps its own speaker icon.
 * start and stop ring and vibrate through the shared managers, guarded by mStarted, and stop shuts
 * down vibration before the ringtone. The hands-free state lives in the CheckBox itself.
 * setHandsFreeOn flips it while mTriggerCheckChangeListener mutes the listener callback.
 */
package com.ixlaren.memobile.voiplib.view.AwakenView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.R2;
import com.ixlaren.memobile.voiplib.interf.OnCallOutButtonClickListener;
import com.ixlaren.memobile.voiplib.manager.RingPhoneManager;
import com.ixlaren.memobile.voiplib.manager.ShakePhoneManager;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

public class CallOutView extends AwakenView<OnCallOutButtonClickListener> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R2.id.mIvUser)
    ImageView mIvUser;
    @BindView(R2.id.mTvName)
    TextView mTvName;
    @BindView(R2.id.mBtnHandsFree)
    CheckBox mBtnHandsFree;
    @BindView(R2.id.mBtnCancel)
    StateChangedButton mBtnCancel;
    @BindView(R2.id.tv_connecting_tips)
    TextView mTVConnectingTips;
    @BindView(R2.id.iv_take_up)
    ImageView mIVTakeUp;

    private OnCallOutButtonClickListener mCallOutButtonClickListener;

    /**
     * False only while setHandsFreeOn runs, so a change made from code is not reported to the
     * listener as a user tap.
     */
    private boolean mTriggerCheckChangeListener = true;

    private boolean mStarted = false;

    public CallOutView(Context context) {
        super(context);
    }

    public CallOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voiplib_view_calling_out;
    }

    @Override
    protected ImageView obtainMemberImageView() {
        return mIvUser;
    }

    @Override
    public void setOnAwakenButtonClickListener(OnCallOutButtonClickListener listener) {
        mCallOutButtonClickListener = listener;
    }

    /**
     * Only stops ringing and vibration; the listener and bound views are kept.
     */
    public void destroy() {
        stop();
    }

    @Override
    protected void init() {
        initListener();
    }

    public void start() {
        if(!mStarted) {
            RingPhoneManager.get().init(getContext()).setLoop(true).playRing();
            ShakePhoneManager.get().init(getContext()).shake();
            mStarted = true;
        }
    }

    public void stop() {
        if(mStarted) {
            ShakePhoneManager.get().destroy();
            RingPhoneManager.get().destroy();
            mStarted = false;
        }
    }

    public void showConnectingTips() {
        mTVConnectingTips.setText(R.string.voiplib_is_connecting_please_waiting);
    }

    private void initListener() {
        mIVTakeUp.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnHandsFree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands-free toggles never arrive here; they come through onCheckedChanged instead.
        if(mCallOutButtonClickListener != null) {
            if(v.equals(mBtnCancel)) {
                mCallOutButtonClickListener.onHangupClick(this);
            } else if(v.equals(mIVTakeUp)) {
                mCallOutButtonClickListener.onTakeUpClick(this);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Zero means no icon change, which is the case for any button other than mBtnHandsFree.
        int bgResId = 0;
        if(buttonView.equals(mBtnHandsFree)) {
            // setHandsFreeOn changes the state without notifying the listener
            if(mTriggerCheckChangeListener && mCallOutButtonClickListener != null) mCallOutButtonClickListener.onHandFreeClick(this, isChecked);
            // The icon is updated even when the callback is suppressed, so setHandsFreeOn
            // still keeps the speaker icon in sync. The icon is also updated when no listener
            // is set.
            bgResId = isChecked ? R.drawable.voiplib_ic_voip_speaker_on : R.drawable.voiplib_ic_voip_speaker_off;
        }

        if(bgResId != 0) {
            buttonView.setBackgroundResource(bgResId);
        }
    }

    @Override
    public void setTargetName(String targetName) {
        mTvName.setText(targetName);
    }

    public void setHandsFreeOn(boolean isOn) {
        // For example, setHandsFreeOn(true) on an unchecked box clears the flag. setChecked then
        // calls onCheckedChanged at once, which shows the speaker-on icon but skips
        // onHandFreeClick, and the flag is restored. If the box already holds the requested state,
        // no change event fires.
        mTriggerCheckChangeListener = false;
        mBtnHandsFree.setChecked(isOn);
        mTriggerCheckChangeListener = true;
    }

    public boolean isHandsFreeOn() {
        // Reads the widget directly, so it reflects both user taps and setHandsFreeOn.
        return mBtnHandsFree.isChecked();
    }
}
