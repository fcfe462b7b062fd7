/*
 * Draws a 3×3 preview of a gesture code as circles. A circle is filled in the selected color when
 * its number appears anywhere in the stored path, and outlined in grey otherwise; setPath stores
 * the code and triggers a redraw.
 */
package com.android.miracle.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势锁的缩略图：3×3 个小方块，手势代码中的点显示为选中
 */
public class LockIndicator extends View {

    private String path = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 手势代码（点编号1~9连成的文字） */
    public void setPath(String path) {
        // Null becomes the empty string so onDraw can call indexOf without a check; an empty path
        // draws all nine points unselected.
        this.path = path == null ? "" : path;
        invalidate();
    }

    public String getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are square and sized from the shorter side: a 90×120 view gives cell 30 and radius
        // 7.5.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float r = cell / 4f;
        for (int i = 0; i < 9; i++) {
            boolean selected = path.indexOf(String.valueOf(i + 1)) >= 0;
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#9E9E9E"));
            // Index i maps to number i+1, column i%3 and row i/3, so i=4 (number 5) is centred at
            // (45, 45) in the 90×120 example.
            float cx = (i % 3) * cell + cell / 2f;
            float cy = (i / 3) * cell + cell / 2f;
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
