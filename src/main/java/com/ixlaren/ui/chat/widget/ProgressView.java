/*
 * Draws a translucent background bar and, over it from the left, a bar whose width is the media
 * object's duration divided by the maximum duration, capped at full width. changeColor switches
 * the bar between green and red and redraws. setData redraws with the new object.
 */
package com.ixlaren.ui.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.camera.model.MediaObject;

/**
 * 小视频录制进度条：按已录时长占最长时长的比例画出进度，回删状态下换成提示色
 */
public class ProgressView extends View {

    private final Paint mProgressPaint = new Paint();
    private final Paint mBackgroundPaint = new Paint();
    private MediaObject mMediaObject;
    private int mMaxDuration;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(Color.parseColor("#33000000"));
        mProgressPaint.setColor(Color.parseColor("#43A047"));
    }

    /**
     * Does not redraw; the new value takes effect at the next draw.
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setData(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        invalidate();
    }

    /**
     * @param delete true 时进度显示为回删的提示色
     */
    public void changeColor(boolean delete) {
        mProgressPaint.setColor(Color.parseColor(delete ? "#E53935" : "#43A047"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        // Only the background is drawn until both data and a positive maximum are set, which also
        // avoids dividing by zero.
        if (mMediaObject != null && mMaxDuration > 0) {
            // Both durations must be in the same unit. For example, 3000 of 10000 gives 0.3, which
            // is 180 px of a 600 px view; 12000 of 10000 is capped at 1.
            float ratio = Math.min(1f, mMediaObject.getDuration() / (float) mMaxDuration);
            canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), mProgressPaint);
        }
    }
}
