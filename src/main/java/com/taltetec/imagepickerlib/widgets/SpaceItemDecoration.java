package com.taltetec.imagepickerlib.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Blank space around list items. {@link Orientation#VERTICAL} puts {@code space} between items
 * that sit side by side (vertical gaps) and {@code sideSpace} above and below them;
 * {@link Orientation#HORIZONTAL} is the same turned round. The edges before the first and after the
 * last item get {@code space} only when asked.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    private final Orientation orientation;
    private final int sideSpace;
    private final int space;
    private final boolean startEdge;
    private final boolean endEdge;

    public SpaceItemDecoration(Orientation orientation, int sideSpace, int space, boolean startEdge, boolean endEdge) {
        this.orientation = orientation;
        this.sideSpace = sideSpace;
        this.space = space;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = position == 0 ? (startEdge ? space : 0) : 0;
        int after = position == count - 1 ? (endEdge ? space : 0) : space;
        if (orientation == Orientation.VERTICAL) {
            outRect.set(before, sideSpace, after, sideSpace);
        } else {
            outRect.set(sideSpace, before, sideSpace, after);
        }
    }
}
