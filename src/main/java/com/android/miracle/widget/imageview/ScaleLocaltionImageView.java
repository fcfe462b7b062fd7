/*
 * Animates the image between a thumbnail's on-screen rectangle and full view size by scaling and
 * translating the view itself. The caller first supplies the thumbnail's size and position,
 * optional vertical limits and the window content's top via the setters; transformIn then starts
 * from the thumbnail and animates to identity, and transformOut animates back. Pivots are set to
 * (0, 0) so the translation places the view's top-left corner at the thumbnail's corner. When each
 * 300 ms animation ends, the listener gets STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 从列表中的缩略图位置放大到全屏（进入）、再缩回原位置（退出）的图片
 */
public class ScaleLocaltionImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    private static final long DURATION = 300;

    public interface TransformListener {
        /** 动画完成：STATE_TRANSFORM_IN 或 STATE_TRANSFORM_OUT */
        void onTransformComplete(int mode);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;
    private int originalLimitMaxY;
    private int originalLimitMinY;
    private int decorViewTop;
    private TransformListener transformListener;

    public ScaleLocaltionImageView(Context context) {
        super(context);
    }

    public ScaleLocaltionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 缩略图在屏幕上的大小和位置 */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        this.originalWidth = width;
        this.originalHeight = height;
        this.originalLocationX = locationX;
        this.originalLocationY = locationY;
    }

    /** 缩略图可见区域的下边界（超出时从边界处开始） */
    public void setOriginalLimtMaxY(int maxY) {
        this.originalLimitMaxY = maxY;
    }

    /** 缩略图可见区域的上边界 */
    public void setOriginalLimtminY(int minY) {
        this.originalLimitMinY = minY;
    }

    /** 本视图所在窗口内容的上边在屏幕上的位置 */
    public void setDecorViewTop(int top) {
        this.decorViewTop = top;
    }

    public void setOnTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    /**
     * Clamps the thumbnail's Y into [minY, maxY], with maxY applied only when positive; locationY
     * 1500, maxY 1200, minY 100 gives 1200.
     */
    private float startY() {
        int y = originalLocationY;
        if (originalLimitMaxY > 0 && y > originalLimitMaxY) {
            y = originalLimitMaxY;
        }
        if (y < originalLimitMinY) {
            y = originalLimitMinY;
        }
        // Subtracts decorViewTop − height only when that is positive; with decorViewTop 50 and
        // height 1000 nothing is subtracted, so the result stays 1200.
        return y - Math.max(0, decorViewTop - getHeightOrScreen());
    }

    /**
     * Uses the screen height while the view has not been laid out and its height is still 0.
     */
    private int getHeightOrScreen() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private float scaleX() {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Start scale is thumbnail width over view width: 270 on 1080 gives 0.25; with no
        // thumbnail width set the scale stays 1.
        return originalWidth > 0 ? originalWidth / (float) w : 1f;
    }

    private float scaleY() {
        // Same ratio for height, falling back to 1 when no thumbnail height is set.
        return originalHeight > 0 ? originalHeight / (float) getHeightOrScreen() : 1f;
    }

    /** 从缩略图位置放大到全屏 */
    public void transformIn() {
        // Deferred to the view's message queue so the starting transform can use the size from
        // layout when one has happened; otherwise the screen size is used.
        post(new Runnable() {
            @Override
            public void run() {
                setPivotX(0);
                setPivotY(0);
                setScaleX(scaleX());
                setScaleY(scaleY());
                setTranslationX(originalLocationX);
                setTranslationY(startY());
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(DURATION)
                        .withEndAction(complete(STATE_TRANSFORM_IN)).start();
            }
        });
    }

    /** 从全屏缩回缩略图位置 */
    public void transformOut() {
        // Not posted, so it uses the current size and animates from whatever transform the view
        // has now.
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(scaleX()).scaleY(scaleY()).translationX(originalLocationX).translationY(startY())
                .setDuration(DURATION).withEndAction(complete(STATE_TRANSFORM_OUT)).start();
    }

    /**
     * Builds the end action that reports which direction finished; no callback is made when no
     * listener is set.
     */
    private Runnable complete(final int mode) {
        return new Runnable() {
            @Override
            public void run() {
                if (transformListener != null) {
                    transformListener.onTransformComplete(mode);
                }
            }
        };
    }
}
