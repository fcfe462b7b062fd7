/*
 * Keeps a gap of `thickness` pixels after every item except the last, and then paints a solid
 * rectangle into each gap. getItemOffsets and onDraw make the same decision through isLast, so
 * each painted line lands exactly in the space that was reserved for it. Only the visible children
 * are painted.
 */
package com.taltetec.dialogbuilder.list.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and thickness between list items: HORIZONTAL lines under the rows
 * of a vertical list, VERTICAL lines beside the items of a horizontal one. None after the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;
    private final int thickness;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerDecoration(Context context, Orientation orientation, int colorRes, int thickness) {
        this.orientation = orientation;
        // Clamped so that a thickness of 0 or -3 still gives a 1 px line.
        this.thickness = Math.max(1, thickness);
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, every view counts as last, so no space is reserved and no line is
        // drawn.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            // The last item gets no gap, which is why nothing trails the list.
            outRect.setEmpty();
        } else if (orientation == Orientation.HORIZONTAL) {
            // The gap goes below the row, and onDraw fills it from the child's bottom edge
            // downwards.
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == Orientation.HORIZONTAL) {
                // The rectangle spans from child.getBottom() to child.getBottom() + thickness,
                // which matches the bottom offset set in getItemOffsets.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + thickness, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + thickness, child.getBottom(), paint);
            }
        }
    }
}
