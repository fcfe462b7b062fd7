package com.dalvibex.dragpointview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

/**
 * A badge that can be dragged with a finger. While dragged it follows the finger, and a stretched
 * line joins it to where it sat, thinning as it goes; let go within {@link #maxDragLength} it
 * springs back ({@link #reset()}), let go farther away it is removed ({@link #startRemove()}).
 */
public abstract class DragPointBaseView extends TextView {

    /** Radius of the circle left at the start point, and of the dragged one (px). */
    protected int centerRadius;
    protected int dragRadius;
    /** Farthest drag (px) that still springs back. */
    protected int maxDragLength;
    /** The start circle shrinks to this share of centerRadius at maxDragLength. */
    protected float centerMinRatio;
    protected int recoveryAnimDuration;
    /** Colour of the stretched line and start circle. */
    protected int colorStretching;
    /** Overshoot tension of the spring-back, 0 for none. */
    protected float recoveryAnimBounce;
    protected String sign;
    protected String clearSign;
    protected boolean canDrag;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private boolean dragging;

    public DragPointBaseView(Context context) {
        this(context, null);
    }

    public DragPointBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPointBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        canDrag = true;
        centerMinRatio = 0.5f;
        recoveryAnimDuration = 200;
    }

    /** Removes the badge after a drag beyond maxDragLength. */
    public abstract void startRemove();

    /** Called once the badge is back where it sat. */
    public abstract void reset();

    /** Distance (px) between where the badge sits and where it is dragged to. */
    public float getDragDistance() {
        return (float) Math.hypot(getTranslationX(), getTranslationY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setTranslationX(event.getRawX() - downX);
                    setTranslationY(event.getRawY() - downY);
                    invalidateParent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && getDragDistance() > maxDragLength) {
                        startRemove();
                    } else {
                        springBack();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void invalidateParent() {
        invalidate();
        if (getParent() instanceof android.view.View) {
            ((android.view.View) getParent()).invalidate();
        }
    }

    private void springBack() {
        final float fromX = getTranslationX();
        final float fromY = getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(recoveryAnimDuration);
        if (recoveryAnimBounce > 0) {
            animator.setInterpolator(new OvershootInterpolator(recoveryAnimBounce));
        }
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setTranslationX(fromX * f);
            setTranslationY(fromY * f);
            invalidateParent();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTranslationX(0);
                setTranslationY(0);
                reset();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float distance = getDragDistance();
        if (dragging && distance > 0 && distance <= maxDragLength && colorStretching != 0) {
            // the start circle and the line to it, drawn back from where the badge now is
            float ratio = 1f - (1f - centerMinRatio) * distance / Math.max(1, maxDragLength);
            float cx = getWidth() / 2f - getTranslationX();
            float cy = getHeight() / 2f - getTranslationY();
            paint.setColor(colorStretching);
            paint.setStrokeWidth(centerRadius * ratio);
            canvas.drawCircle(cx, cy, centerRadius * ratio, paint);
            canvas.drawLine(cx, cy, getWidth() / 2f, getHeight() / 2f, paint);
        }
        super.onDraw(canvas);
    }
}
