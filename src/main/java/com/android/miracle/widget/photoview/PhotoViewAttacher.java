/*
 * Turns an ImageView into a zoomable, pannable photo. It installs itself as touch listener,
 * switches to MATRIX scale type, and feeds every touch to a scale detector and a gesture detector.
 * The drawn matrix is the fit-to-view base matrix followed by the user's zoom and pan matrix;
 * apply() combines them, and update() resets both after a new image or resize.
 */
package com.android.miracle.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放（双指、双击）、拖动和单击图片的处理
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /** 单击了图片；x、y 为点击处在图片中的相对位置（0~1） */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** 用户对图片做了缩放或拖动 */
    public interface OnhandledListener {
        void onhandled();
    }

    /**
     * Zoom limits relative to the fitted size: pinching stops at 3x, and double tap toggles
     * between 1x and 2x.
     */
    private static final float MAX_SCALE = 3f;
    private static final float MID_SCALE = 2f;

    private final ImageView imageView;
    /**
     * baseMatrix fits the drawable into the view, suppMatrix holds the user zoom and pan, and
     * drawMatrix is their product, reused on every apply.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnhandledListener handledListener;
    private boolean allRectCanSingleTap = false;

    public PhotoViewAttacher(ImageView view) {
        this.imageView = view;
        view.setOnTouchListener(this);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // At 1x or 1.5x the target is 2x, scaled about the tap point. At 2x or 3x the
                // target is 1x, and the reset also clears any pan so the image returns to centre.
                float target = scale < MID_SCALE ? MID_SCALE : 1f;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                if (target == 1f) {
                    suppMatrix.reset();
                }
                apply();
                handled();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging pans only when zoomed in; at 1x the event is left unconsumed.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                    handled();
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Proceeds unless already at the maximum and growing, or at 1x and shrinking. At
                // 2.8x with factor 1.2 the target clamps to 3x, so the applied factor is about
                // 1.07.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
                    float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    if (target == 1f) {
                        suppMatrix.reset();
                    }
                    apply();
                    handled();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnhandledListener(OnhandledListener listener) {
        this.handledListener = listener;
    }

    /** 点在图片以外的地方也算单击 */
    public void setAllRectCanSingleTap() {
        this.allRectCanSingleTap = true;
    }

    private void handled() {
        if (handledListener != null) {
            handledListener.onhandled();
        }
    }

    private boolean onTap(float x, float y) {
        if (photoTapListener == null) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // If the image spans x 100 to 300, a tap at x 150 reports 0.25.
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            return true;
        }
        // With no drawable, or outside the image when enabled, the tap is reported relative to the
        // whole view; sizes are clamped to at least 1 so an unlaid-out view never divides by zero.
        if (allRectCanSingleTap || rect == null) {
            float w = Math.max(1, imageView.getWidth());
            float h = Math.max(1, imageView.getHeight());
            photoTapListener.onPhotoTap(imageView, x / w, y / h);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture call sits before the ||, so both detectors see every event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || true;
    }

    /** 图片变化（设置了新图片或视图大小变化）后重新居中适配 */
    public void update() {
        Drawable d = imageView.getDrawable();
        // The usable area excludes padding. Before layout it is zero or negative, and the base
        // matrix stays identity.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            // CENTER keeps the aspect ratio: a 1000x500 image in a 500x500 area scales to 0.5 and
            // sits 125 pixels down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /** 当前放大倍数（相对适配大小） */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reading only the x scale of suppMatrix is enough because only scale and translate are
        // ever applied; 1 means the fitted size.
        return values[Matrix.MSCALE_X];
    }

    /** 图片当前在视图中的位置 */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }
}
