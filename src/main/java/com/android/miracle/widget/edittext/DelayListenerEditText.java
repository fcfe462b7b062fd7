/*
 * An EditText that reports its text only after typing pauses for DELAY ms, so a burst of edits
 * produces one callback with the final text instead of one per keystroke.
 */
package com.android.miracle.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入停顿一段时间后才回调文字变化的EditText（用于搜索）
 */
public class DelayListenerEditText extends EditText {

    /** 停顿多久后回调（毫秒） */
    public static final long DELAY = 500;

    public interface onTextChangerListener {
        void onTextChanger(String text);
    }

    private onTextChangerListener listener;

    /**
     * Reads the text when it runs, so the callback gets the latest text, not the text at the time
     * of the edit.
     */
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTextChanger(getText().toString());
            }
        }
    };

    public DelayListenerEditText(Context context) {
        super(context);
        init();
    }

    public DelayListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DelayListenerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending callback and restarts the 500 ms wait: typing "a",
                // "b", "c" 200 ms apart gives one callback with "abc" 500 ms after the "c".
                removeCallbacks(notifyRunnable);
                postDelayed(notifyRunnable, DELAY);
            }
        });
    }

    /**
     * May be null; the pending runnable then does nothing.
     */
    public void setOnTextChangerListener(onTextChangerListener listener) {
        this.listener = listener;
    }
}
