/*
 * Detects the soft keyboard from this view's height changes. Every size change is reported raw,
 * then a shrink or growth of more than 80dp is reported as the keyboard shown or hidden.
 */
package com.android.miracle.widget.satusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 放在 adjustResize 窗口里的占位视图：高度变小说明输入法弹出，变回说明输入法收起
 */
public class SoftKeyBoardSatusView extends LinearLayout {

    /** 高度变化小于此值（dp）时不算输入法的弹出或收起 */
    private static final int MIN_KEYBOARD_DP = 80;

    public interface SoftkeyBoardListener {
        void keyBoardStatus(int w, int h, int oldw, int oldh);

        /** 输入法弹出，move 为视图变矮的高度 */
        void keyBoardVisable(int move);

        /** 输入法收起，move 为视图变高的高度 */
        void keyBoardInvisable(int move);
    }

    private SoftkeyBoardListener listener;

    public SoftKeyBoardSatusView(Context context) {
        super(context);
    }

    public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null) {
            return;
        }
        listener.keyBoardStatus(w, h, oldw, oldh);
        // The first layout grows from zero size, which is not a keyboard change.
        if (oldw == 0 || oldh == 0) {
            return;
        }
        // At density 3 the threshold is 240 pixels, so a drop from 1800 to 1000 reports shown with
        // 800; smaller changes report nothing further.
        int min = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
        if (oldh - h > min) {
            listener.keyBoardVisable(oldh - h);
        } else if (h - oldh > min) {
            listener.keyBoardInvisable(h - oldh);
        }
    }
}
