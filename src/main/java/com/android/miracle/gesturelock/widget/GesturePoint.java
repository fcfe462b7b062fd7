/*
 * Holds one gesture-lock point: its fixed pixel bounds, its number and a mutable state that
 * callers change as a gesture passes over it.
 */
package com.android.miracle.gesturelock.widget;

import com.android.miracle.gesturelock.common.Constants;

/**
 * 手势锁的一个点：位置、编号（1~9）和状态（Constants.POINT_STATE_*）
 */
public class GesturePoint {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int num;
    private int pointState = Constants.POINT_STATE_NORMAL;

    public GesturePoint(int left, int top, int right, int bottom, int num) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.num = num;
    }

    public int getCenterX() {
        // Integer division truncates, so bounds 0..5 give a center of 2.
        return (left + right) / 2;
    }

    public int getCenterY() {
        return (top + bottom) / 2;
    }

    public int getNum() {
        return num;
    }

    public int getPointState() {
        return pointState;
    }

    public void setPointState(int pointState) {
        this.pointState = pointState;
    }

    /** 点（触摸位置）是否落在这个点的范围内 */
    public boolean contains(float x, float y) {
        // Bounds are half-open, so a touch exactly on the edge shared by two neighbouring points
        // belongs only to the right or lower one.
        return x >= left && x < right && y >= top && y < bottom;
    }
}
