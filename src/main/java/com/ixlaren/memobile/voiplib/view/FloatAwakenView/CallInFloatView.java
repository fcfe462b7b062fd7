/*
 * Floating window for an incoming call that has no timer: after the base init it writes the fixed
 * calling-in label into the time text and puts the calling icon at the left of the description
 * text. It names no reset view, so destroy leaves that label as it is.
 */
package com.ixlaren.memobile.voiplib.view.FloatAwakenView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.voiplib.R;

/**
 * 被叫状态 浮窗：没有 计时器
 */
public class CallInFloatView extends AwakenFloatView {

    @BindView(R.id.tv_media_chat_des)
    TextView mTVMediaChatDes;
    @BindView(R.id.tv_chatting_time)
    TextView mTVChattingTime;

    public CallInFloatView(Context context) {
        super(context);
    }

    public CallInFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallInFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // The time view holds a fixed label instead of a running time, and nothing in this class
        // changes it later.
        mTVChattingTime.setText(R.string.voiplib_calling_in);
        mTVMediaChatDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voiplib_icon_calling, 0, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with the outgoing-call window, which binds the same two ids.
        return R.layout.voiplib_view_default_float;
    }


    @Override
    protected TextView obtainResetChattingTimeView() {
        return null;
    }
}
