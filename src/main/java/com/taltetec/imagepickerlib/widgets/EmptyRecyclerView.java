/*
 * A RecyclerView that toggles an external empty view from its adapter's item count. An observer
 * registered on the current adapter re-checks the count after full changes, inserts and removes.
 * setAdapter moves that observer from the old adapter to the new one. setEmptyView also sets which
 * visibility the list takes while it is empty.
 */
package com.taltetec.imagepickerlib.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * Despite the name, this is the list's own visibility while it is empty; while it has items
     * the list is always VISIBLE.
     */
    private int nonEmptyVisibility = View.GONE; // emptyView显示时的RecyclerView显示状态

    /**
     * Only callbacks that can change the item count are overridden; range-changed notifications
     * leave the empty state as it was.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyState() {
        if (emptyView != null) {
            Adapter adapter = getAdapter();
            // A missing adapter counts as empty, so the empty view shows before any data is set.
            boolean emptyViewVisible = adapter == null || adapter.getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            setVisibility(emptyViewVisible ? nonEmptyVisibility : View.VISIBLE);
        }
    }

    /**
     * 设置空时显示的emptyView。
     *
     * @param emptyView       容器为空时需要显示的View
     * @param emptyVisibility 容器为空时RecyclerView的显示状态，默认GONE
     */
    public void setEmptyView(View emptyView, int... emptyVisibility) {
        // The varargs let callers omit the visibility and keep GONE; more than one value is
        // rejected.
        if (emptyVisibility.length > 1)
            throw new IllegalArgumentException("显示状态参数只能设置1个");
        if (emptyVisibility.length == 1)
            this.nonEmptyVisibility = emptyVisibility[0];

        this.emptyView = emptyView;
        updateEmptyState();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering first stops a replaced adapter from still driving this view's empty state.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        // Re-checked at once, because registering an observer does not fire a change for data the
        // adapter already holds.
        updateEmptyState();
    }
}
