/*
 * Shows a square 3×3 gesture grid. Nine cells are computed from the laid-out size, and one circle
 * is drawn per cell, colored by that point's state. A GestureDrawline child shares the same points
 * list and draws the connecting lines on top. The child changes point states during touches and
 * invalidates this view so the circles repaint. Points exist only after the first layout.
 */
package com.android.miracle.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.android.miracle.gesturelock.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势锁：九个点（3×3，编号1~9）和其上的连线层，放进给定的父布局中（正方形，边长为父布局宽度）
 */
public class GestureContentView extends ViewGroup {

    /**
     * Shared by reference with the drawline; buildPoints refills this same list, so the drawline's
     * reference stays valid.
     */
    private final List<GesturePoint> points = new ArrayList<GesturePoint>();
    private final GestureDrawline drawline;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int blockWidth;

    /**
     * @param isVerify 是否为验证（否则为设置手势）
     * @param passWord 验证时的正确手势代码
     * @param callBack 回调
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        // A ViewGroup skips onDraw by default, so this call is needed for the circles to be drawn.
        setWillNotDraw(false);
        drawline = new GestureDrawline(context, points, isVerify, passWord, callBack);
        addView(drawline);
    }

    /** 放进父布局（宽度决定大小） */
    public void setParentView(ViewGroup parent) {
        // If the parent has not been measured yet (width 0), the screen width is used as the side
        // length.
        int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
        parent.addView(this, new ViewGroup.LayoutParams(width, width));
    }

    private void buildPoints(int size) {
        points.clear();
        // Uses integer division; for example, a size of 1000 gives 333 px cells, leaving 1 px
        // unused at the right and bottom. Point i goes to row i/3 and column i%3 and gets number
        // i+1, so points 1 to 3 form the top row.
        blockWidth = size / 3;
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int col = i % 3;
            int left = col * blockWidth;
            int top = row * blockWidth;
            points.add(new GesturePoint(left, top, left + blockWidth, top + blockWidth, i + 1));
        }
    }

    /** 九个点（供测试、连线层使用） */
    public List<GesturePoint> getPoints() {
        return points;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is set to the width whatever height is offered, which keeps the view square.
        setMeasuredDimension(width, width);
        drawline.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the shorter side so the grid fits inside a layout that is not square.
        int size = Math.min(r - l, b - t);
        // Points are rebuilt only when the cell size changes, so point states survive ordinary
        // relayouts.
        if (points.isEmpty() || blockWidth != size / 3) {
            buildPoints(size);
        }
        drawline.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a fifth of a cell; for example, 333 px cells give a radius of about 66.6
        // px.
        float radius = blockWidth / 5f;
        for (GesturePoint p : points) {
            switch (p.getPointState()) {
                case Constants.POINT_STATE_SELECTED:
                    paint.setColor(Color.parseColor("#1E88E5"));
                    break;
                case Constants.POINT_STATE_WRONG:
                    paint.setColor(Color.parseColor("#F44336"));
                    break;
                default:
                    paint.setColor(Color.parseColor("#BDBDBD"));
                    break;
            }
            canvas.drawCircle(p.getCenterX(), p.getCenterY(), radius, paint);
        }
    }

    /** 过一段时间（毫秒）后清除连线 */
    public void clearDrawlineState(long delayTime) {
        drawline.clearDrawlineState(delayTime);
        // This repaints the circles when the reset happens at once; a delayed reset repaints later
        // through the drawline's refresh.
        invalidate();
    }
}
