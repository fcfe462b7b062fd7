/*
 * Lets the user frame a square avatar over a bitmap. One Matrix drives both the on-screen
 * ImageView and the final crop. fitBitmap resets it so the bitmap covers the centred square frame,
 * touch gestures pan and pinch-zoom it, and clip draws the bitmap through a copy of it into a
 * frame-sized bitmap. The frame is zero-sized before layout, so onSizeChanged refits once a size
 * is known. dispatchDraw outlines the frame over the image.
 */
package com.ixlaren.ui.my.widget.clipheadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪区：图片缩放到铺满中间的正方形裁剪框，拖动移动、双指缩放，clip() 返回框内的图像。
 */
public class ClipImageLayout extends RelativeLayout {

    /** 裁剪框左右留白 (dp) */
    private static final int HORIZONTAL_PADDING_DP = 20;

    private final ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    private Bitmap mBitmap;
    private final int mHorizontalPadding;
    private final Paint mBorderPaint = new Paint();

    /**
     * lastX and lastY hold the previous point used for panning. lastDistance holds the previous
     * spacing of two fingers, used for pinching.
     */
    private float lastX, lastY, lastDistance;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics());
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        fitBitmap();
    }

    /** 裁剪框边长 */
    private int frameSize() {
        // The frame side is the shorter view side minus padding on both edges. Example: at density
        // 3 the padding is 60 px, so a 1080×1600 view gives 1080 − 120 = 960. A negative result is
        // clamped to 0.
        return Math.max(0, Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding);
    }

    private void fitBitmap() {
        mMatrix.reset();
        int size = frameSize();
        if (mBitmap != null && size > 0) {
            // The larger ratio makes the bitmap cover the frame on both axes. Example: a 2000×1000
            // bitmap in a 960 frame takes max(0.48, 0.96) = 0.96 and becomes 1920×960, so it
            // overflows sideways only.
            float scale = Math.max((float) size / mBitmap.getWidth(), (float) size / mBitmap.getHeight());
            mMatrix.postScale(scale, scale);
            // Centres the scaled bitmap in the view, which is also where the frame sits.
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                    (getHeight() - mBitmap.getHeight() * scale) / 2);
        }
        // With no bitmap, or no size yet, the matrix stays at identity.
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (mBitmap == null) {
            // Returning false when there is no bitmap lets the touch go to the parent.
            return false;
        }
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (lastDistance > 0 && d > 0) {
                        // The scale step is relative to the previous move. The pivot is the view
                        // centre, so the image zooms about the frame centre, not about the
                        // fingers.
                        float s = d / lastDistance;
                        mMatrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
                    }
                    lastDistance = d;
                } else {
                    mMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // These are also updated after a pinch, so when one finger is left, panning starts
                // from the current point instead of a stale one.
                lastX = event.getX();
                lastY = event.getY();
                mImageView.setImageMatrix(mMatrix);
                break;
            case android.view.MotionEvent.ACTION_POINTER_UP:
                // When one of the first two fingers lifts, panning continues from the other one of
                // those two.
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remain);
                lastY = event.getY(remain);
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(android.view.MotionEvent event) {
        // Fewer than two pointers gives 0, and the d > 0 and lastDistance > 0 checks then skip
        // that scale step.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int size = frameSize();
        if (size > 0) {
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            canvas.drawRect(left, top, left + size, top + size, mBorderPaint);
        }
    }

    /**
     * 裁剪框内的图像；视图尚未布局时取原图中间的正方形。
     */
    public Bitmap clip() {
        if (mBitmap == null) {
            return null;
        }
        int size = frameSize();
        if (size <= 0) {
            // Fallback before layout: the largest centred square. Example: an 800×600 bitmap gives
            // a 600 square starting at x = 100.
            int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                    (mBitmap.getHeight() - side) / 2, side, side);
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix m = new Matrix(mMatrix);
        // Shifts the view-space matrix so the frame's top-left corner becomes the origin. Frame
        // areas the image does not cover stay transparent in the ARGB_8888 result.
        m.postTranslate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        canvas.drawBitmap(mBitmap, m, null);
        return result;
    }
}
