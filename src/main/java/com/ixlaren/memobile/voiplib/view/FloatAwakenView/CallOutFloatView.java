/*
 * Floating window for an outgoing call that has no timer: after the base init it writes the fixed
 * calling-out label into the time text and puts the calling icon at the left of the description
 * text. Only that label differs from the incoming-call window, and with no reset view destroy
 * leaves it as it is.
 */
package com.ixlaren.memobile.voiplib.view.FloatAwakenView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.voiplib.R;

/**
 * 主叫状态 浮窗：没有 计时器
 */
public class CallOutFloatView extends AwakenFloatView {

    @BindView(R.id.tv_media_chat_des)
    TextView mTVMediaChatDes;
    @BindView(R.id.tv_chatting_time)
    TextView mTVChattingTime;

    public CallOutFloatView(Context context) {
        super(context);
    }

    public CallOutFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallOutFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mTVChattingTime.setText(R.string.voiplib_calling_out);
        mTVMediaChatDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voiplib_icon_calling, 0, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        // Same layout as the incoming-call window, so both bind the same two text view ids.
        return R.layout.voiplib_view_default_float;
    }


    @Override
    protected TextView obtainResetChattingTimeView() {
        // Null tells AwakenFloatView.destroy to skip the text reset.
        return null;
    }
}
