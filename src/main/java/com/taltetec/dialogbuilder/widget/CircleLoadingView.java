/*
 * Draws a quarter-circle arc whose start angle is driven by a repeating linear animator. Each
 * animation step stores the angle and triggers a redraw. start() always tears down the previous
 * animator first, and stop() freezes the arc wherever it is. One Paint is shared by both the faint
 * background ring and the arc.
 */
package com.taltetec.dialogbuilder.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc: one turn every {@code duration} ms between {@link #start()} and {@link #stop()},
 * over a faint full circle when asked.
 */
public class CircleLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long duration = 1000;
    private int color = Color.WHITE;
    private boolean showBgCircle;
    /**
     * The current rotation in degrees, from 0 to 360, which the animator writes and onDraw reads.
     */
    private float angle;
    private ValueAnimator animator;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The default stroke is 4 px until setCircleStrokeWidth changes it.
        paint.setStrokeWidth(4);
    }

    /**
     * This only affects the next call to start(); a spin already running keeps its old duration.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCircleStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setShowBgCircle(boolean show) {
        this.showBgCircle = show;
        invalidate();
    }

    public void start() {
        // Stopping first means that calling start() twice never leaves two animators driving the
        // angle.
        stop();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // A cancelled animator leaves `angle` at its last value, so the arc stays drawn where
            // it stopped.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the line inside the view: a 100 px view with a 4 px
        // stroke gets an oval from 2 to 98.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        if (showBgCircle) {
            paint.setColor(color);
            // An alpha of 60 out of 255 makes the background ring faint.
            paint.setAlpha(60);
            canvas.drawArc(oval, 0, 360, false, paint);
        }
        // setColor resets the alpha from the colour itself, so the arc is not left at the ring's
        // alpha of 60.
        paint.setColor(color);
        // Subtracting 90 makes angle 0 start at the top instead of at three o'clock, and the arc
        // spans 90 degrees.
        canvas.drawArc(oval, angle - 90, 90, false, paint);
    }
}
