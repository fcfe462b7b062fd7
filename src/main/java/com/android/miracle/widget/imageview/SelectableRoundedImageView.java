/*
 * Draws the image clipped either to an ellipse filling the view or to a rectangle whose four
 * corners have their own radii. The clip path is rebuilt on each draw from the current size, oval
 * flag and radii.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角可分别设圆角（或整体为椭圆）的ImageView
 */
public class SelectableRoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /** 左上、右上、右下、左下的圆角（像素） */
    private final float[] radii = new float[8];
    private boolean oval = false;

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 是否画成椭圆 */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public boolean isOval() {
        return oval;
    }

    /** 以dp设置左上、右上、左下、右下的圆角 */
    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px and reorders the arguments into clockwise order: density 2 and (4, 0,
        // 0, 8) give r = {8, 0, 16, 0}, that is, 16 px at bottom-right.
        float[] r = {leftTop * density, rightTop * density, rightBottom * density, leftBottom * density};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = r[i];
            radii[i * 2 + 1] = r[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // In oval mode the corner radii are ignored.
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // The clip is restored after the image so it does not affect drawing outside this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
