/*
 * Draws a white circular outline centred in the view, sized to the smaller side, as a frame laid
 * over an image.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画在图片上方的圆形取景边框
 */
public class ClipImageBorderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth = 2;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(borderWidth);
        // The radius is inset by the full stroke width: a 300×400 view with width 2 gives 150 − 2
        // = 148.
        float r = Math.min(getWidth(), getHeight()) / 2f - borderWidth;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
