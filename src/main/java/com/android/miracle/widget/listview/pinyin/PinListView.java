/*
 * A ListView showing PinySimpleData rows grouped by sort letter through a PinyListAdapter. A
 * letter side bar scrolls the list to the first row of the touched letter, and a floating top bar
 * can show the current section's letter. doAdapter must be called to attach the adapter and scroll
 * listener. setDatas sorts before refreshing, while setDatasForNotSort keeps the given order.
 */
package com.android.miracle.widget.listview.pinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.app.coreutillib.R;

import java.util.List;

public class PinListView extends ListView implements AbsListView.OnScrollListener {

    private PinyListAdapter myAdapter;
    private PinListTopBarView topBar;
    private AdapterView.OnItemClickListener gridItemClickListener;
    private PinyListSideBarView sideBar;

    public PinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinListView(Context context) {
        super(context);
        initView();
    }

    public PinListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Default adapter, kept when doAdapter receives null, so setDatas has an adapter before
        // any is supplied.
        myAdapter = new PinyListAdapter(getContext());
    }

    /**
     * 简单的adapter
     *
     * @param adapter
     */
    public void doAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            // Any non-null adapter must be a PinyListAdapter, otherwise this cast throws
            // ClassCastException.
            myAdapter = (PinyListAdapter) adapter;
        }
        setAdapter(myAdapter);
        setOnScrollListener(this);
    }

    public <T> void setDatas(List<T> datas) {
        myAdapter.setDatas(datas);
        // Sorts by sort letter and then notifies, so rows and section headers follow the
        // comparator order.
        myAdapter.notifyData();
    }

    public <T> void setDatasForNotSort(List<T> datas) {
        myAdapter.setDatasForNotSort(datas);
    }

    public void setTopBar(PinListTopBarView topBar_) {
        topBar = topBar_;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Moves the top bar so the next section's header pushes it up, and shows the first visible
     * row's letter.
     */
    private void updateTopoBar() {
        if (myAdapter.getCount() > 0) {
            // get the data of currentSelected item
            int firstPos = getFirstVisiblePosition();
            PinySimpleData data = (PinySimpleData) myAdapter.getItem(firstPos);
            PinySimpleData nextData = (PinySimpleData) myAdapter.getItem(firstPos + 1);

            // get the boundary of topBar
            ViewGroup.MarginLayoutParams topbar_mp = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();

            // update the location of topBar
            int headerCount = getHeaderViewsCount();
            // Child indices count header views, so the first data row child sits after them.
            View firstView = getChildAt(headerCount);
            if (firstView != null) {
                int bottom = firstView.getBottom();
                int topBarH = topBar.getHeight();
                // when the pixel in currentSelected item less than topBar
                // height, update topBar location dynamically
                if (bottom < topBarH) {
                    if (!nextData.getSortLetters().equals(data.getSortLetters())) {
                        // Example: bottom 20 and bar height 50 give topMargin -30, pushing the bar
                        // up by 30 pixels as the next section arrives.
                        topbar_mp.topMargin = bottom - topBarH;
                        topBar.setLayoutParams(topbar_mp);
                    }
                } else {
                    // Once the first row's bottom lies below the bar, the bar returns to the top.
                    topbar_mp.topMargin = 0;
                    topBar.setLayoutParams(topbar_mp);
                }
            }

            // update the contents of topBar
            TextView tv_bar = (TextView) topBar.findViewById(R.id.com_widget_pinylist_topbar_text);
            tv_bar.setText(data.getSortLetters());
        }
    }

    /**
     * 为ListView设置SideBar
     *
     * @param sideBar_
     */
    public void setSideBar(PinyListSideBarView sideBar_) {
        sideBar = sideBar_;
        sideBar.setOnTouchingLetterChangedListener(new PinyListSideBarView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; the adapter returns -1
                // when no row starts with it.
                int position = myAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    PinListView.this.setSelected(true);
                    // Adapter positions exclude header views, so the header count is added to
                    // reach the right list row.
                    PinListView.this.setSelection(PinListView.this.getHeaderViewsCount() + position);
                }
            }

        });
    }

    public void setNameTextViewStyle(int textSize, int textColor) {
        if (myAdapter != null) {
            myAdapter.setNameTextViewStyle(textSize, textColor);
        }
    }

}
