/*
 * Draws a spinning loading arc. A ValueAnimator runs from 0 to 2 and feeds each frame to
 * calculateValue, which first lengthens the arc by moving its end angle and then shortens it by
 * moving its start angle, while the whole canvas turns 3 degrees per frame. onAnimationRepeat
 * carries the reached angles into the next cycle, so the arc keeps moving round the circle. start
 * and stop record the wanted state in mIsStart, and the attach, detach and screen on/off callbacks
 * pause and resume the animator around it. onSizeChanged must run before onDraw, because it builds
 * the mRectF that onDraw reads.
 */
package com.ixlaren.memobile.voiplib.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ixlaren.memobile.voiplib.util.ScreenUtils;
import com.ixlaren.memobile.voiplib.util.UIThreadUtil;

public class CircleLoadingView extends BaseView {

    /**
     * When the end angle has passed 2^30 - 1, the next repeat calls reset, which keeps the growing
     * angles far from int overflow.
     */
    private final static int MAX_ANGLE = (1 << 30) - 1;//结束角度超过此值则重置

    private final static int DEGREE_360 = 360;
    private final static int DEGREE_20 = 20;
    private final static int DEGREE_280 = 280;

    private final static int DEGREE_3 = 3;//每次动画过程中绘制旋转的角度

    private float mHalfWidth, mHalfHeight;

    private RectF mRectF;

    private long mDuration;
    private boolean mShowBgCircle;
    private boolean mIsStart, mIsAttachedWindow;//是否start，是否attached window

    /**
     * These are the angles currently drawn; the mLast pair hold the values at the start of the
     * current cycle and are the base that calculateValue adds to.
     */
    private int mStartAngle, mEndAngle;
    private int mLastStartAngle, mLastEndAngle;
    //画布整体旋转的角度
    private int mWholeAngle;

    private Paint mPaint, mBgPaint;
    private Context mContext;
    private ValueAnimator mValueAnimator;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setBackgroundColor(Color.TRANSPARENT);
        initAnimator();
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeCap(Paint.Cap.SQUARE);

        mBgPaint.setColor(Color.parseColor("#73818181"));
    }

    private void initAnimator() {
        mValueAnimator = ValueAnimator.ofFloat(0f, 2f);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int wPaddingWidth = w - (getPaddingLeft() + getPaddingRight());
        final int wPaddingHeight = h - (getPaddingTop() + getPaddingBottom());
        int edge = 0;
        mHalfWidth = w / 2f;
        mHalfHeight = h / 2f;
        // The arc's square takes the shorter side of the padded area and is centred in it; for
        // example w=200, h=100 and no padding give edge 100 and a rect from (50,0) to (150,100).
        if (wPaddingWidth > wPaddingHeight) {
            edge = wPaddingHeight;
        } else {
            edge = wPaddingWidth;
        }
        //左上角xy坐标
        float x = (wPaddingWidth - edge) / 2f + getPaddingLeft();
        float y = (wPaddingHeight - edge) / 2f + getPaddingTop();
        mRectF = new RectF(x, y, x + edge, y + edge);
        // The stroke is centred on the path, so shrinking the rect by half the stroke width keeps
        // the stroke inside the square.
        setInsets();
    }

    private void setInsets() {
        if (mRectF != null) {
            final float strokeHalfWidth = mPaint.getStrokeWidth() / 2f;
            mRectF.inset(strokeHalfWidth, strokeHalfWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int count = canvas.save();
        // The rotation is applied to the whole canvas, so the arc angles only carry its length and
        // phase; save and restoreToCount keep the rotation out of later drawing.
        canvas.rotate(mWholeAngle, mHalfWidth, mHalfHeight);
        // The sweep ranges from 20 degrees just after a reset or repeat up to 300 at the middle of
        // a cycle (20 plus 280).
        int diff = mEndAngle - mStartAngle;
        if (mShowBgCircle) {
            canvas.drawCircle(mHalfWidth, mHalfHeight, mRectF.width() / 2f, mBgPaint);
        }
        canvas.drawArc(mRectF, mStartAngle, diff, false, mPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void onScreenStateChanged(int state) {
        if (View.SCREEN_STATE_ON == state) {
            // Resumes only if start was requested; turning the screen off stops the animator but
            // keeps mIsStart, so the animation restarts when the screen turns on.
            if (mIsStart && !isRunning()) {
                startWithoutState();
            }
        } else if (state == View.SCREEN_STATE_OFF) {
            if (isRunning()) {
                stopWithoutState();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A start() made before attach only records mIsStart, so the animation actually begins
        // here.
        if (mIsStart && !isRunning()) {
            startWithoutState();
        }
        mIsAttachedWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // mIsStart is left unchanged, so reattaching restarts the animation.
        mIsAttachedWindow = false;
        if (isRunning()) {
            stopWithoutState();
        }
        super.onDetachedFromWindow();
    }

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (float) valueAnimator.getAnimatedValue();
            calculateValue(value);
        }
    };

    private final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // Each cycle ends 280 degrees further on at both ends, e.g. 0/20 becomes 280/300, and
            // those values become the base for the next cycle.
            if (mEndAngle <= MAX_ANGLE) {
                mLastStartAngle = mStartAngle;
                mLastEndAngle = mEndAngle;
            } else {
                reset();
            }
        }
    };

    //m在[0,1]时推进结束角度使圆弧变长，m在(1,2]时推进起始角度使圆弧变短，圆弧最短保留DEGREE_20
    private void calculateValue(float m) {
        // The spin advances per frame, not per unit of time, so its speed follows the frame rate.
        mWholeAngle = (mWholeAngle + DEGREE_3) % DEGREE_360;
        // Traced from reset (base 0/20): m=0.5 gives end 20+140=160; m=1.5 becomes 0.5 and gives
        // start 0+140=140.
        if (m <= 1) {
            mEndAngle = mLastEndAngle + Math.round(DEGREE_280 * m);
        } else {
            m--;
            mStartAngle = mLastStartAngle + Math.round(DEGREE_280 * m);
            // The first half may stop short of m=1, e.g. with end at 290; then m=2 gives start
            // 280, and this clamp pulls start back to 270.
            if (mEndAngle - mStartAngle < DEGREE_20) {
                mStartAngle = mEndAngle - DEGREE_20;
            }
        }
        invalidate();
    }

    private void reset() {
        // Sets no rotation and a 20-degree arc starting at 0, which is also the base for the first
        // cycle.
        mWholeAngle = 0;
        mLastStartAngle = 0;
        mLastEndAngle = mLastStartAngle + DEGREE_20;
        mStartAngle = mLastStartAngle;
        mEndAngle = mLastEndAngle;
    }

    private void stopWithoutState() {
        // The listeners are removed before end() so the jump to the final value does not reach
        // calculateValue or onAnimationRepeat; a repeat count of 0 and a duration of 0 make end()
        // finish at once.
        mValueAnimator.removeUpdateListener(updateListener);
        mValueAnimator.removeListener(listener);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setDuration(0l);
        mValueAnimator.end();
    }

    private void startWithoutState() {
        // The listeners that stopWithoutState removed are added again here. mDuration is read at
        // each start, so setDuration takes effect on the next start; it is 0 until setDuration is
        // called.
        reset();
        mValueAnimator.addUpdateListener(updateListener);
        mValueAnimator.addListener(listener);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setDuration(mDuration);
        mValueAnimator.start();
    }

    public void start() {
        if (!UIThreadUtil.isInUIThread()) {
            throw new RuntimeException("请勿在非UI线程中调用此方法");
        }
        // If the view is already started or not attached, only mIsStart is set. A GONE view
        // becomes VISIBLE and an INVISIBLE one keeps its state. With the screen off,
        // onScreenStateChanged starts the animation later.
        if (!mIsStart && mIsAttachedWindow) {
            if (getVisibility() != View.INVISIBLE) {
                setVisibility(View.VISIBLE);
            }
            if (ScreenUtils.isScreenOn(mContext)) {
                startWithoutState();
            }
        }
        mIsStart = true;
    }

    public void stop() {
        if (!UIThreadUtil.isInUIThread()) {
            throw new RuntimeException("请勿在非UI线程中调用此方法");
        }
        // A VISIBLE view is hidden as GONE; an INVISIBLE one keeps its visibility.
        if (mIsStart) {
            stopWithoutState();
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
        }
        mIsStart = false;
    }

    public boolean isRunning(){
        return mValueAnimator.isRunning();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setCircleStrokeWidth(float width) {
        // The old half-stroke inset is undone before the new one is applied, otherwise repeated
        // calls would add up; e.g. going from 4 to 10 grows the rect by 2 and then shrinks it by 5
        // on each side.
        if (mRectF != null) {
            final float oldHalfWidth = mPaint.getStrokeWidth() / 2f;
            mRectF.inset(-oldHalfWidth, -oldHalfWidth);
        }
        mPaint.setStrokeWidth(width);
        mBgPaint.setStrokeWidth(width);
        setInsets();
    }

    /**
     * The background circle uses the arc's rect radius and mBgPaint, and the flag is read at each
     * onDraw.
     */
    public void setShowBgCircle(boolean show) {
        this.mShowBgCircle = show;
    }

}
