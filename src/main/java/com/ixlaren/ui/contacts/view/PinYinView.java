/*
 * Wraps a PinyListView together with a side bar of index letters in one frame. Touching a letter
 * scrolls the list to the first row whose sort letters start with that letter. The side bar is
 * shown only for lists of more than ten items. Callers must call setAdapter before setDatas,
 * because the list ignores data while it has no adapter.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.android.miracle.widget.listview.pinyinlist.PinyinListSideBarView;
import com.ixlaren.memobile.R;

import java.util.List;

/**
 * Description : 侧边栏拼音索引实现。</p>
 */
public class PinYinView extends FrameLayout {
    private PinyinListSideBarView sideView;
    private PinyListView listview;

    public PinyListView getListview() {
        return listview;
    }

    public PinYinView(Context context) {
        this(context, null);
    }

    public PinYinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pinyn_view, this, true);
        listview = (PinyListView) findViewById(R.id.listview);
        sideView = (PinyinListSideBarView) findViewById(R.id.side_bar_view);
        sideView.setOnTouchingLetterChangedListener(new PinyinListSideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no row starts with that letter or the list has no adapter yet, so the
                // scroll position is kept.
                int i = listview.getPositionForSection(s);
                if (i != -1) {
                    listview.setSelection(i);
                }
            }
        });
    }

    public void setHeadView(View headView) {
        listview.addHeaderView(headView);
    }

    public void removeHeadView(View headView) {
        // Removal is attempted only when the list has at least one header.
        if (listview.getHeaderViewsCount() != 0) {
            listview.removeHeaderView(headView);
        }
    }

    public void setDatas(List<PinySimpleData> list, boolean sort) {
        listview.setDatas(list, sort);
        // For example, 11 items show the side bar and 10 hide it; a null list leaves its
        // visibility as it was.
        if (list != null) {
            if (list.size() > 10) {
                sideView.setVisibility(View.VISIBLE);
            } else {
                sideView.setVisibility(View.GONE);
            }
        }
    }

    public List<PinySimpleData> getDatas() {
        return listview.getDatas();
    }

    public void setAdapter() {
        listview.setAdapter();
    }

    public void setSortStrs(String[] sortStrs) {
        sideView.setSortStrs(sortStrs);
    }


}
