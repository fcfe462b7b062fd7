/*
 * Floating window for a multi-person voice call that shows a fixed multi-people description with a
 * voice icon, plus the running call time. Both labels come from the shared default float layout
 * and are assigned through MultiVoiceFloatView_ViewBinding. init fills the description once,
 * onChattingTimeUpdate rewrites the time label on each update, and the base destroy puts the reset
 * string back. Member callbacks leave the view unchanged, so the member list is never shown.
 */
package com.ixlaren.memobile.voiplib.view.FloatChatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.utils.TimeUtils;
import com.ixlaren.memobile.voiplib.CallFlag;
import com.ixlaren.memobile.voiplib.R;

/**
 * 多人语音浮窗。
 */

public class MultiVoiceFloatView extends MediaFloatView {
    @BindView(R.id.tv_media_chat_des)
    TextView mTVMediaChatDes;
    @BindView(R.id.tv_chatting_time)
    TextView mTVChattingTime;

    public MultiVoiceFloatView(Context context) {
        super(context);
    }

    public MultiVoiceFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiVoiceFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hands the time label to the base destroy so it is reset when the window is torn down.
     */
    @Override
    protected TextView obtainResetChattingTimeView() {
        return mTVChattingTime;
    }

    /**
     * Calls the parent init first; the description label must already be bound by the time setText
     * runs.
     */
    @Override
    protected void init() {
        super.init();
        mTVMediaChatDes.setText(R.string.voiplib_multi_people);
        // The voice icon goes on the left of the description; only this icon differs from the
        // multi-person video window.
        mTVMediaChatDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voiplib_icon_voice_chatting, 0, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voiplib_view_default_float;
    }

    @Override
    public void addMeetingMember(NamedUser data, VoipType voipType, boolean isSponsor) {

    }

    @Override
    public void addMeetingMember(SurfaceView surfaceView, NamedUser data, CallFlag callFlag, VoipType voipType, boolean isSponsor) {

    }

    @Override
    public void removeMeetingMember(NamedUser data) {

    }

    @Override
    public void updateMeetingMember(NamedUser data, CallFlag callFlag, VoipType voipType) {

    }

    /**
     * Formats the raw elapsed value with TimeUtils.formatTime and shows the result as it is, with
     * no unit conversion here.
     */
    @Override
    public void onChattingTimeUpdate(long chattingTime) {
        String formatTime = TimeUtils.formatTime(chattingTime);
        mTVChattingTime.setText(formatTime);
    }
}
