/*
 * Divides list rows. getItemOffsets reserves a gap of mThickness after each child, and onDraw
 * paints the divider into that gap. Both skip the last adapter item through isLast, so space and
 * drawing always agree.
 */
package com.ixlaren.memobile.view.refreshrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the rows of a list: HORIZONTAL draws a line under each row but the last,
 * VERTICAL a line right of each column but the last.
 */
public class DefaultDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final Orientation mOrientation;
    private final Drawable mDivider;
    private final int mThickness;

    /**
     * A divider drawn with the drawable, as thick as its intrinsic size (1px when it has none).
     */
    public DefaultDecoration(Context context, Orientation orientation, int drawableRes) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        // A drawable with no intrinsic size reports -1, which falls back to a thickness of 1
        // pixel.
        int size = orientation == Orientation.HORIZONTAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        mThickness = size > 0 ? size : 1;
    }

    /**
     * A divider of the colour, thickness pixels thick.
     */
    public DefaultDecoration(Context context, Orientation orientation, int colorRes, int thickness) {
        mOrientation = orientation;
        mDivider = new ColorDrawable(ContextCompat.getColor(context, colorRes));
        mThickness = thickness;
    }

    /**
     * isLast also returns true when there is no adapter or the view has no adapter position, such
     * as a view being removed, so those views get no gap and no divider.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0–3 count as not last and get a divider, while position 4 does
        // not.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == Orientation.HORIZONTAL) {
            // The gap sits below the row, exactly where onDraw places the divider, starting at the
            // child's bottom edge.
            outRect.set(0, 0, 0, mThickness);
        } else {
            outRect.set(0, 0, mThickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so only visible rows get dividers drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (mOrientation == Orientation.HORIZONTAL) {
                int top = child.getBottom();
                // The divider spans the list's width inside its padding, not the child's own
                // width.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mThickness);
            } else {
                int left = child.getRight();
                mDivider.setBounds(left, parent.getPaddingTop(), left + mThickness, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
