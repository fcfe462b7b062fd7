/*
 * Draws the image clipped to a rounded rectangle whose corner radius is a tenth of the view's
 * smaller side.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的ImageView（圆角为宽度的十分之一）
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // For a 200×300 view the corner radius is 200 / 10 = 20 px.
        float r = Math.min(getWidth(), getHeight()) / 10f;
        clipPath.reset();
        // The clip path is rebuilt each draw, so it follows size changes without extra
        // bookkeeping.
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
