/*
 * A one-to-one voice call screen: it shows one remote member's name and image, swaps them for a
 * leave tip when that member is removed, shows the elapsed call time, and forwards hang-up,
 * answer, mute and speaker actions to the base class's listener. The shared mTarget field records
 * who is shown, so add, remove and destroy must agree on it. A second field,
 * mTriggerCheckChangeListener, lets setSpeakerOn and setMicOn change the checkboxes without
 * reporting the change back to the listener as a user action.
 */
package com.ixlaren.memobile.voiplib.view.ChatView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.utils.TimeUtils;
import com.ixlaren.memobile.voiplib.CallFlag;
import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.interf.OnVoiceButtonClickListener;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

/**
 * 语音通话界面
 */
public class VoiceChatView extends MediaChatView<OnVoiceButtonClickListener> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.rl_user_information_area)
    RelativeLayout mRLUserInformationArea;
    @BindView(R.id.mIvUser)
    ImageView mIvUser;
    @BindView(R.id.mTvName)
    TextView mTvName;
    @BindView(R.id.tv_chatting_tips)
    TextView mTVChattingTips;
    @BindView(R.id.mBtnMute)
    CheckBox mBtnMute;
    @BindView(R.id.mBtnHandsFree)
    CheckBox mBtnHandsFree;
    @BindView(R.id.mBtnCancel)
    StateChangedButton mBtnCancel;
    @BindView(R.id.mBtnTakeUp)
    ImageView mBtnTakeUp;
    @BindView(R.id.tv_leave_tips)
    TextView mTVLeaveTips;
    private NamedUser mTarget;
    /**
     * True except inside setSpeakerOn and setMicOn; while it is false, onCheckedChanged still
     * swaps the icon but skips the listener callback.
     */
    private boolean mTriggerCheckChangeListener;

    /**
     * Each constructor turns callback forwarding on after the base constructor returns; left at
     * its default false, no checkbox change would reach the listener.
     */
    public VoiceChatView(Context context) {
        super(context);
        mTriggerCheckChangeListener = true;
    }

    public VoiceChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerCheckChangeListener = true;
    }

    public VoiceChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerCheckChangeListener = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voiplib_view_single_voice_chat;
    }

    @Override
    protected void init() {
        initListener();
    }

    /**
     * This view handles both button clicks and both checkbox changes itself, and tells the sources
     * apart by comparing the event's view.
     */
    private void initListener() {
        mBtnTakeUp.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnMute.setOnCheckedChangeListener(this);
        mBtnHandsFree.setOnCheckedChangeListener(this);
    }

    @Override
    public void addMeetingMember(NamedUser namedUser, VoipType type, boolean isSelf) {
        // Ignores the local user and a repeat of the current target; any other user replaces the
        // current one rather than adding a second, e.g. adding B while A is shown switches the
        // name and image to B.
        if (isSelf || (mTarget != null && namedUser.equals(mTarget))) {
            return;
        }
        mTarget = namedUser;
        mTvName.setText(namedUser.getName());
        showMeetingMemberImage(mIvUser, namedUser, type);
        changeViewVisibility(mTVLeaveTips, View.GONE);
        changeViewVisibility(mRLUserInformationArea, View.VISIBLE);
    }

    @Override
    public void addMeetingMember(SurfaceView surfaceView, NamedUser namedUser, CallFlag flag, VoipType type, boolean isSelf) {
        // The surface and flag are dropped, since this screen shows only a name and image.
        addMeetingMember(namedUser, type, isSelf);
    }

    @Override
    public void removeMeetingMember(NamedUser namedUuser) {
        // Only the current target clears the display; removing anyone else, or removing when
        // nobody is shown, does nothing.
        if (mTarget == null || !namedUuser.equals(mTarget)) {
            return;
        }
        mTvName.setText("");
        mIvUser.setImageDrawable(null);
        mTarget = null;
        changeViewVisibility(mTVLeaveTips, View.VISIBLE);
        changeViewVisibility(mRLUserInformationArea, View.GONE);
    }

    @Override
    public void updateMeetingMember(NamedUser namedUser, CallFlag flag, VoipType type) {

    }

    @Override
    public void setSpeakerOn(boolean isOn) {
        // setChecked calls onCheckedChanged synchronously when the state changes, so the flag is
        // off only for that call and the icon updates without echoing to the listener; if the
        // state is unchanged, no callback runs at all.
        mTriggerCheckChangeListener = false;
        mBtnHandsFree.setChecked(isOn);
        mTriggerCheckChangeListener = true;
    }

    @Override
    public boolean isSpeakerOn() {
        return mBtnHandsFree.isChecked();
    }

    @Override
    public void setMicOn(boolean isOn) {
        mTriggerCheckChangeListener = false;
        mBtnMute.setChecked(isOn);
        mTriggerCheckChangeListener = true;
    }

    @Override
    public boolean isMicOn() {
        // Reports the mute box's checked state, the same value setMicOn writes.
        return mBtnMute.isChecked();
    }

    @Override
    public void onChattingTimeUpdate(long time) {
        String timeStr = TimeUtils.formatTime(time);
        mTVChattingTips.setText(timeStr);

        // 设置左侧 drawable
        Drawable[] drawables = mTVChattingTips.getCompoundDrawables();
        // Index 0 is the left drawable; the clock icon is set on the first tick only, so later
        // updates just change the text.
        if (drawables[0] == null) {
            mTVChattingTips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voiplib_icon_chatting_time, 0, 0, 0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the target after teardown keeps a later addMeetingMember for the same user from
        // being ignored as a duplicate.
        mTarget = null;
    }

    @Override
    protected TextView getResetChattingTimeView() {
        return mTVChattingTips;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped; views other than the two buttons fall
        // through.
        if (mButtonClickListener == null) {
            return;
        }
        if (v.equals(mBtnCancel)) {
            mButtonClickListener.onCutClick(this);
        } else if (v.equals(mBtnTakeUp)) {
            mButtonClickListener.onTakeUpClick(this);
        }
    }

    /**
     * The icon follows the checked state even before a listener is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // resId stays 0 for any other source, and then the background is left alone.
        int resId = 0;
        if (buttonView.equals(mBtnMute)) {
            if (mTriggerCheckChangeListener && mButtonClickListener != null) {
                mButtonClickListener.onMicClick(this, isChecked);
            }
            // Checked picks the voiceban_off drawable and unchecked the voiceban_on drawable.
            resId = isChecked ? R.drawable.voiplib_ic_voip_voiceban_off : R.drawable.voiplib_ic_voip_voiceban_on;
        } else if (buttonView.equals(mBtnHandsFree)) {
            if (mTriggerCheckChangeListener && mButtonClickListener != null) {
                mButtonClickListener.onSpeakerClick(this, isChecked);
            }
            resId = isChecked ? R.drawable.voiplib_ic_voip_speaker_on : R.drawable.voiplib_ic_voip_speaker_off;
        }
        if (resId != 0) {
            buttonView.setBackgroundResource(resId);
        }
    }
}
