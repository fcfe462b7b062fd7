/*
 * Draws a header pinned over the top of an expandable list, showing the group that the first
 * visible row belongs to. The listener supplies the header view once, when it is set, and
 * refreshes its content on every scroll callback. The header is never added as a child, so the
 * list measures it, places it at its own top-left and draws it after the rows itself. The list
 * registers itself as its scroll listener, so a later setOnScrollListener call replaces it and
 * header updates stop.
 */
package com.ixlaren.ui.my.widget.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组头固定在顶部的 ExpandableListView：顶部画出当前第一个可见分组的头，内容由监听器提供和更新
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 提供固定头视图，并在第一个可见分组变化时更新它
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // Passing null clears the header, which turns off measuring, layout, drawing and updates
        // for it.
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        if (mHeaderView != null) {
            updateHeader();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 没有分组时不画固定头
        if (mHeaderView != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private void updateHeader() {
        // The first visible flat position is turned into a packed position, and its group index is
        // what the listener receives.
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list skips the update.
        if (mHeaderView != null && totalItemCount > 0) {
            updateHeader();
        }
    }
}
