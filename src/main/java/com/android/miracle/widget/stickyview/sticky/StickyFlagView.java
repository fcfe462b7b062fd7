/*
 * A red rounded badge that follows the finger while pressed and always snaps back on release.
 * Released farther than three times its larger side from the press point, it hides itself and
 * calls back. Raw screen coordinates are used, so moving the view does not change the measured
 * distance. The optional sticky listener hears down, move and up.
 */
package com.android.miracle.widget.stickyview.sticky;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 未读数红点：可以拖动，拖离原位置足够远后松手即消失（并回调）；距离不够时弹回原处
 */
public class StickyFlagView extends TextView {

    public interface OnFlagDisappearListener {
        void onFlagDisappear(StickyFlagView stickyFlagView);
    }

    private OnFlagDisappearListener disappearListener;
    private OnStickyFlagListener stickyFlagListener;
    private float downX;
    private float downY;

    public StickyFlagView(Context context) {
        super(context);
        init();
    }

    public StickyFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F44336"));
        // The large corner radius gives a pill or circle for any text size.
        bg.setCornerRadius(100);
        setBackgroundDrawable(bg);
    }

    public void setFlagText(String text) {
        setText(text);
    }

    public void setOnFlagDisappearListener(OnFlagDisappearListener listener) {
        this.disappearListener = listener;
    }

    public void setOnStickyFlagListener(OnStickyFlagListener listener) {
        this.stickyFlagListener = listener;
    }

    /** 拖动多远（视图尺寸的倍数）松手后消失 */
    private float disappearDistance() {
        // A 20x20 pixel badge must be released more than 60 pixels away.
        return Math.max(getWidth(), getHeight()) * 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the badge is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (stickyFlagListener != null) {
                    stickyFlagListener.onDown();
                }
                // Returning true claims the gesture, so the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Translation is relative to the layout position, so the badge follows the
                // finger's offset from the press point.
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                if (stickyFlagListener != null) {
                    stickyFlagListener.onMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The badge always returns home; after a far release it is hidden rather than left
                // where it was dropped.
                setTranslationX(0);
                setTranslationY(0);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (stickyFlagListener != null) {
                    stickyFlagListener.onUp();
                }
                // A cancel never dismisses. A release at dx 30 and dy 40 is 50 pixels away.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.sqrt(dx * dx + dy * dy) > disappearDistance()) {
                    setVisibility(View.GONE);
                    if (disappearListener != null) {
                        disappearListener.onFlagDisappear(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
