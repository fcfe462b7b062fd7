// Stand-in for StickyHeaderGrid's StickyHeaderGridLayoutManager: a grid whose section headers span the full width; the current section's header stays drawn at the top.
package com.codewaves.stickyheadergrid;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A GridLayoutManager that gives header positions the whole span count and items one span each.
 * Its decoration keeps a separate header holder, rebinds it only when the section changes, and
 * draws it over the top unless the first child is a header not yet scrolled above the top. A next
 * header 25 px down under a 40 px header shifts it up by 15 px, and the drawn header takes no
 * touches.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private RecyclerView.Adapter<?> adapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeader(position) ? getSpanCount() : 1;
            }
        });
    }

    private boolean isHeader(int position) {
        return adapter instanceof StickyHeaderGridAdapter && ((StickyHeaderGridAdapter) adapter).isHeaderPosition(position);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        adapter = view.getAdapter();
        view.addItemDecoration(new StickyHeaderDecoration());
    }

    /** Draws the header of the first visible section over the top, pushed up by the next header. */
    private final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private StickyHeaderGridAdapter.HeaderViewHolder holder;
        private int holderType = -1;
        private int boundSection = -1;

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            if (!(adapter instanceof StickyHeaderGridAdapter) || parent.getChildCount() == 0) {
                return;
            }
            StickyHeaderGridAdapter a = (StickyHeaderGridAdapter) adapter;
            View first = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(first);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int section = a.getAdapterPositionSection(position);
            if (section < 0 || (a.isHeaderPosition(position) && first.getTop() >= 0)) {
                return;
            }
            int type = a.getItemViewType(a.getSectionHeaderPosition(section));
            if (holder == null || holderType != type) {
                holder = (StickyHeaderGridAdapter.HeaderViewHolder) a.createViewHolder(parent, type);
                holderType = type;
                boundSection = -1;
            }
            View header = holder.itemView;
            if (boundSection != section) {
                a.onBindHeaderViewHolder(holder, section);
                boundSection = section;
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                header.measure(widthSpec, heightSpec);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
            int offset = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int p = parent.getChildAdapterPosition(child);
                if (p > position && a.isHeaderPosition(p) && child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                    break;
                }
            }
            canvas.save();
            canvas.translate(0, offset);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
