/*
 * A GridView that measures tall enough to show all rows at once and then draws grey lines between
 * its cells. Lines are drawn in dispatchDraw after the children, so they appear on top of the cell
 * content.
 */
package com.android.miracle.widget.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线的GridView（按内容全部展开）
 */
public class LineGridView extends GridView {

    private final Paint linePaint = new Paint();

    public LineGridView(Context context) {
        super(context);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large AT_MOST height makes GridView measure every row rather than one screen's worth;
        // shifting by 2 keeps the value inside MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Column count is estimated from the first child: 720 px wide with 240 px cells gives 3;
        // the max calls stop a zero width from dividing by zero.
        int columns = Math.max(1, getWidth() / Math.max(1, getChildAt(0).getWidth()));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 右边线（每行最后一格除外）和下边线
            if ((i + 1) % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
            }
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
        }
    }
}
