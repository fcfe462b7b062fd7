/*
 * Draws a two-state switch as a rounded track with a white knob over it. Each click flips mOn,
 * which starts off, then redraws and tells the listener. The only shown way to change the state is
 * a click, since there is no setter for it. Its preferred size is 50 by 30 dp.
 */
package com.ixlaren.memobile.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An iOS-style on/off switch. Each tap flips the state and tells the listener.
 */
public class IOSSwitchButton extends View {

    public interface OnStateChangeListener {
        void onStateChanged(boolean isOn);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnStateChangeListener mListener;

    public IOSSwitchButton(Context context) {
        this(context, null);
    }

    public IOSSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and the redraw is requested before the listener runs, so the
                // listener always sees the new state.
                mOn = !mOn;
                invalidate();
                if (mListener != null) {
                    mListener.onStateChanged(mOn);
                }
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the preferred 50 by 30 dp unless the parent fixes the size or caps it
        // lower, e.g. an exact 80 dp width wins.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives fully round ends, and the knob's radius of r - 2
        // leaves a 2-pixel rim of track colour around it.
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        // Green while on, grey while off.
        mPaint.setColor(mOn ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the right end when on and from the left end
        // when off.
        float cx = mOn ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
