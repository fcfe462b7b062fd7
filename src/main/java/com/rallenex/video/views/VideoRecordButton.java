/*
 * Draws a round record button as two concentric filled circles plus a progress arc, and animates
 * between a resting size and a pressed size. Touch down, and touch up or cancel, seen in
 * dispatchTouchEvent start a 200 ms ValueAnimator that moves animProgress toward 1 or 0. Each
 * frame interpolates both radii from their base values and rebuilds the arc rectangle. Geometry is
 * computed only after onSizeChanged sets sized, and the margin and ratio setters recompute it
 * through refresh. Animation start, end and cancel are forwarded to an optional
 * ButtonTouchListener, with animDirection choosing press or release callbacks.
 */
package com.rallenex.video.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 录像按钮
 */

public class VideoRecordButton extends View {

    /**
     * 外圆颜色
     */
    private int outCircleColor = Color.GRAY;

    /**
     * Fill of the inner circle, which is drawn over the outer one with a shadow.
     */
    private int inCircleColor = Color.WHITE;
    private int shadowColor = Color.GRAY;


    /**
     * 间距
     */
    private float cvMargin;// 外圆的间距
    private float ccMargin;// 外圆与内圆的间距
    /**
     * Fraction of maxRadius the inner circle reaches at full press; it stays 0 until
     * setScaleICRatio is called, so by default the inner circle shrinks to radius 0 when pressed.
     */
    private float scaleICRatio;// 内圆缩放比例

    /**
     * 中心坐标x,y
     */
    private float centerX, centerY;

    /**
     * 外圆最大值
     */
    private float maxRadius;

    /**
     * 半径
     */
    private float outCircleRadius, inCircleRadius;// 外圆半径
    /**
     * 阴影半径
     */
    private float shadowRadius;
    /**
     * 进度的绘制区域
     */
    private RectF progressRect;

    /**
     * 画笔
     */
    private Paint circlePaint, progressPaint;

    /**
     * 扫过角度
     */
    private float sweepAngle;

    /**
     * 标识是否获取了view的宽高
     */
    private boolean sized = false;

    /**
     * 初始半径
     */
    private float outBaseRadius, inBaseRadius;

    /**
     * 外圆，内圆的缩放差值
     */
    private float outRadiusDelta, inRadiusDelta;

    /**
     * 缩放进度
     */
    private float animProgress;

    /**
     * 缩放动画
     */
    private ValueAnimator animator;

    /**
     * 记录动画方向
     */
    private int animDirection = -1;


    public VideoRecordButton(Context context) {
        this(context, null);
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner circle uses setShadowLayer, which hardware-accelerated canvases on older API
        // levels ignore for non-text shapes, so this view draws on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaints(context);
    }


    private void initPaints(Context context) {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);

        float density = context.getResources().getDisplayMetrics().density;
        // Default shadow blur of 5 dp converted to pixels, e.g. 15 px at density 3.
        shadowRadius = 5 * density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // Integer division: width 1081 gives centerX 540, not 540.5.
            centerX = w / 2;
            centerY = h / 2;
            // Example: a 200 x 300 view gives maxRadius 98, leaving 2 px inside the smaller side.
            maxRadius = Math.min(w, h) / 2 - 2;

            // Order matters: base radii first, then current radii from them, then the arc
            // rectangle, which reads outCircleRadius.
            calcRadii();
            updateRadii();
            updateProgressRect();

            sized = true;
        }
    }

    /**
     * Example: maxRadius 98, cvMargin 10, ccMargin 8, scaleICRatio 0.5 give outer base 88 and
     * inner base 80. The deltas are +10 and 49 - 80 = -31, so pressing grows the outer circle to
     * 98 and shrinks the inner one to 49.
     */
    private void calcRadii() {
        outBaseRadius = maxRadius - cvMargin;
        inBaseRadius = outBaseRadius - ccMargin;
        float mInCircleScaleRadius = maxRadius * scaleICRatio;

        outRadiusDelta = maxRadius - outBaseRadius;
        inRadiusDelta = mInCircleScaleRadius - inBaseRadius;
    }

    private void updateRadii() {
        // Linear interpolation by animProgress; with the numbers above, 0.5 gives outer 93 and
        // inner 64.5.
        outCircleRadius = outBaseRadius + outRadiusDelta * animProgress;
        inCircleRadius = inBaseRadius + inRadiusDelta * animProgress;
    }

    private void updateProgressRect() {
        progressRect = new RectF(centerX - outCircleRadius, centerY - outCircleRadius,
                centerX + outCircleRadius, centerY + outCircleRadius);
        // Insets by half the stroke width so the whole stroke lies inside the outer circle's edge;
        // a width of 6 insets 3 px on each side.
        final float width = progressPaint.getStrokeWidth() / 2f;
        progressRect.inset(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before sizing, every radius is still 0 and progressRect is null.
        if (!sized) {
            return;
        }

        // 外环
        circlePaint.setColor(outCircleColor);
        canvas.drawCircle(centerX, centerY, outCircleRadius, circlePaint);

        // 内环
        circlePaint.setColor(inCircleColor);//第二层颜色
        // Only the inner circle casts a shadow. It is cleared right after, so the outer circle on
        // the next draw has none.
        circlePaint.setShadowLayer(shadowRadius,0,0,shadowColor);//增加阴影
        canvas.drawCircle(centerX, centerY, inCircleRadius, circlePaint);
        circlePaint.clearShadowLayer();//移除阴影

        // 绘制进度
        if (sweepAngle > 0) {
            // The arc starts at -90°, the top of the circle, and runs clockwise for the sweep.
            // useCenter false draws an open arc, not a wedge.
            canvas.drawArc(progressRect, -90f, sweepAngle, false, progressPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            // Animations are started here rather than in onTouchEvent, so they run on every down,
            // up or cancel that reaches this view.
            case MotionEvent.ACTION_DOWN:
                startPressAnimation();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startReleaseAnimation();
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps the rest of the gesture, up to UP or CANCEL, coming to this
        // view.
        return true;
    }

    /**
     * 外圆与内圆的间距
     *
     * @param ccMargin
     */
    public void setCCMargin(float ccMargin) {
        this.ccMargin = ccMargin;
        // Before the view is sized, the value is only stored; onSizeChanged uses it later.
        refresh(true);
    }

    /**
     * 外圆的间距
     *
     * @param cvPadding
     */
    public void setCVMargin(float cvPadding) {
        this.cvMargin = cvPadding;
        refresh(true);
    }

    /**
     * 内外圆比例
     *
     * @param scaleCCRatio
     */
    public void setScaleICRatio(float scaleCCRatio) {
        this.scaleICRatio = scaleCCRatio;
        refresh(true);
    }


    /**
     * This and the other style setters below only store values and do not invalidate, so a change
     * shows on the next redraw. A new stroke width reaches progressRect only when
     * updateProgressRect runs again.
     */
    public void setProgressColor(int progressColor) {
        progressPaint.setColor(progressColor);
    }
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
    public void setProgressWidth(float progressWidth) {
        progressPaint.setStrokeWidth(progressWidth);
    }

    public void setOutCircleColor(int outCircleColor) {
        this.outCircleColor = outCircleColor;
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
    }

    /**
     * 0-1.0; 总进度百分比
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Clamps to 0..1 before converting, e.g. 1.2 becomes 360° and 0.25 becomes 90°.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }

        sweepAngle = progress * 360;
        // false: progress changes no radius, so only a redraw is needed.
        refresh(false);
    }

    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofFloat animators yield Float values running from the start value toward 0 or 1.
            animProgress = (float) animation.getAnimatedValue();
            updateRadii();
            updateProgressRect();
            invalidate();
        }
    };

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            if (buttonTouchListener != null) {
                switch (animDirection) {
                    case -1:
                        buttonTouchListener.onReleaseStart();
                        break;
                    case 1:
                        buttonTouchListener.onPressStart();
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (buttonTouchListener != null) {
                switch (animDirection) {
                    case -1:
                        buttonTouchListener.onReleaseEnd();
                        break;
                    case 1:
                        buttonTouchListener.onPressEnd();
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Called from cancel() in the start methods before animDirection is reassigned, so it
            // reports the interrupted direction; it then detaches itself from that animator.
            animator.removeListener(this);
            if (buttonTouchListener != null) {
                switch (animDirection) {
                    case -1:
                        buttonTouchListener.onReleaseCancel();
                        break;
                    case 1:
                        buttonTouchListener.onPressCancel();
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * 按下动画
     */
    public void startPressAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current animProgress, so an interrupted release continues from its
        // midpoint, though over the full 200 ms.
        animator = ValueAnimator.ofFloat(animProgress, 1f);
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animator.setDuration(200);
        // Set before start(), because onAnimationStart reads it to choose the press callback.
        animDirection = 1;
        animator.start();
    }

    /**
     * 回复动画
     */
    public void startReleaseAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(animProgress, 0f);
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        animator.setDuration(200);
        // -1 makes the listener report release callbacks for this animator.
        animDirection = -1;
        animator.start();
    }

    /**
     * calIfNeed true recomputes every radius and the arc rectangle; false only redraws. Nothing
     * happens before sizing.
     */
    private void refresh(boolean calIfNeed) {
        if (sized) {
            if (calIfNeed) {
                calcRadii();
                updateRadii();
                updateProgressRect();
            }
            invalidate();
        }
    }

    /**
     * 按钮事件监听接口
     */
    public interface ButtonTouchListener {

        /**
         * 按下动画开始
         */
        void onPressStart();

        /**
         * 按下动画结束
         */
        void onPressEnd();

        /**
         * 按下动画取消
         */
        void onPressCancel();

        /**
         * 释放动画开始
         */
        void onReleaseStart();

        /**
         * 释放动画结束
         */
        void onReleaseEnd();

        /**
         * 释放动画取消
         */
        void onReleaseCancel();

    }

    /**
     * May be null; every callback site checks it first.
     */
    private ButtonTouchListener buttonTouchListener;

    public void setOnButtonTouchListener(ButtonTouchListener listener) {
        this.buttonTouchListener = listener;
    }
}
