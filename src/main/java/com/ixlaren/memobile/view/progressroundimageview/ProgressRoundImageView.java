/*
 * onDraw clips the canvas to a rounded rectangle when a radius is set, lets ImageView draw the
 * image, then restores the canvas. While there is no drawable it also draws a partial ring in the
 * centre. The ring animates itself by advancing its angle and scheduling the next frame from
 * inside onDraw, so it stops once an image is set or the speed is 0.
 */
package com.ixlaren.memobile.view.progressroundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image with rounded corners. While it has no image yet (still loading) it draws a turning
 * progress ring in its centre.
 */
public class ProgressRoundImageView extends ImageView
{
    private float mRound;
    /**
     * At the default of 0, no ring is drawn.
     */
    private float mCircleRadius;
    private float mCircleWidth;
    /** Degrees the ring turns per frame. */
    private int mRotateSpeed;
    /**
     * The ring's start angle in degrees, advanced by mRotateSpeed each frame and wrapped with %
     * 360.
     */
    private int mAngle;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    
    public ProgressRoundImageView(Context context)
    {
        this(context, null);
    }
    
    public ProgressRoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(Color.WHITE);
    }
    
    public void setRound(float round)
    {
        mRound = round;
        invalidate();
    }
    
    public void setCircleRadius(float circleRadius)
    {
        mCircleRadius = circleRadius;
        invalidate();
    }
    
    public void setCircleWidth(float circleWidth)
    {
        mCircleWidth = circleWidth;
        mCirclePaint.setStrokeWidth(circleWidth);
        invalidate();
    }
    
    public void setRotateSpeed(int rotateSpeed)
    {
        // No invalidate here, so a new speed takes effect at the next draw.
        mRotateSpeed = rotateSpeed;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Saving and restoring limits the rounded clip to the image; the ring is drawn after the
        // restore and is not clipped.
        int saved = canvas.save();
        if (mRound > 0)
        {
            mClipPath.reset();
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.addRoundRect(mRect, mRound, mRound, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (getDrawable() == null && mCircleRadius > 0)
        {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mRect.set(cx - mCircleRadius, cy - mCircleRadius, cx + mCircleRadius, cy + mCircleRadius);
            // A 270-degree sweep leaves a quarter-circle gap, and that gap is what makes the
            // turning visible.
            canvas.drawArc(mRect, mAngle, 270, false, mCirclePaint);
            if (mRotateSpeed != 0)
            {
                // With speed 10 the start angle goes 0, 10, …, 350, 0. Each frame posts the next
                // one, so the ring keeps turning until a drawable is set; with speed 0 it stays
                // still.
                mAngle = (mAngle + mRotateSpeed) % 360;
                postInvalidateOnAnimation();
            }
        }
    }
}
