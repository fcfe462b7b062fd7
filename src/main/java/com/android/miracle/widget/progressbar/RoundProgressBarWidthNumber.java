/*
 * A progress bar drawn as a ring: a faint full circle, a white arc running clockwise from the top
 * for the progress, and the whole percentage in the centre. The base class drawing is not called.
 */
package com.android.miracle.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 3 * density;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off the radius so the 3dp ring stays inside the smaller side
        // of the view.
        float radius = size / 2f - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A zero max draws no arc. Progress 25 of 100 sweeps 90 degrees starting at -90, the top.
        float sweep = getMax() == 0 ? 0 : getProgress() * 360f / getMax();
        canvas.drawArc(oval, -90, sweep, false, paint);
        // Integer division truncates: 2 of 3 shows 66%.
        String text = (getMax() == 0 ? 0 : getProgress() * 100 / getMax()) + "%";
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Descent plus ascent is negative, so subtracting half of it moves the baseline down until
        // the text is vertically centred.
        canvas.drawText(text, cx - paint.measureText(text) / 2f, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
