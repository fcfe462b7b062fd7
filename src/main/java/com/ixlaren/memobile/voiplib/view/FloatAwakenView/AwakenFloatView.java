/*
 * Base for floating call-status windows: subclasses give the layout through FloatView and may name
 * one text view, whose text destroy sets back to the chatting-time reset string.
 */
package com.ixlaren.memobile.voiplib.view.FloatAwakenView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlaren.memobile.voiplib.R;
import com.ixlaren.memobile.voiplib.view.FloatView;

/**
 * APPAwaken 唤醒 提示 抽象类
 */
public abstract class AwakenFloatView extends FloatView {

    public AwakenFloatView(Context context) {
        super(context);
    }

    public AwakenFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AwakenFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 选择性从子类中获取，去重置文本
     */
    protected abstract TextView obtainResetChattingTimeView();

    @Override
    public void destroy() {
        // A null return, which both the call-in and the call-out windows give, skips the reset
        // entirely.
        TextView textView = obtainResetChattingTimeView();
        if (textView != null) {
            textView.setText(R.string.voiplib_chatting_time_reset);
        }
    }
}
