package com.ixlaren.memobile.view.special;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Watches the soft keyboard through its own size: laid out to fill the window (which resizes
 * for the keyboard), it shrinks when the keyboard shows and grows back when it hides, and tells
 * the listener by how much.
 */
public class SoftKeyBoardSatusView extends LinearLayout {

    public interface SoftkeyBoardListener {
        void keyBoardStatus(int w, int h, int oldw, int oldh);

        void keyBoardVisable(int move);

        void keyBoardInvisable(int move);
    }

    private SoftkeyBoardListener mListener;

    public SoftKeyBoardSatusView(Context context) {
        super(context);
    }

    public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null) {
            return;
        }
        mListener.keyBoardStatus(w, h, oldw, oldh);
        // The first layout (old size 0) and width changes (rotation) are no keyboard change.
        if (oldw == 0 || oldh == 0 || oldw != w) {
            return;
        }
        if (h < oldh) {
            mListener.keyBoardVisable(oldh - h);
        } else if (h > oldh) {
            mListener.keyBoardInvisable(h - oldh);
        }
    }
}
