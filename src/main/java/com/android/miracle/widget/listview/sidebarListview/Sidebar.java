/*
 * A letter index bar that scrolls a ListView to the section whose name equals the touched letter,
 * looked up through the adapter's SectionIndexer. setListView must be called first, or touches
 * only reach the base class.
 */
package com.android.miracle.widget.listview.sidebarListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.android.miracle.widget.listview.pinyin.PinyListSideBarView;

/**
 * 联系人列表的字母索引条：选中字母时列表跳到该字母分区（列表的适配器须实现 SectionIndexer）
 */
public class Sidebar extends PinyListSideBarView {

    private ListView listView;

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onLetter(String letter) {
        super.onLetter(letter);
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // ListView wraps the adapter when it has header or footer views, so the indexer is looked
        // up on the wrapped adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.length; i++) {
            // Sections are compared by their string form; a letter with no matching section leaves
            // the list where it is.
            if (letter.equals(String.valueOf(sections[i]))) {
                // Section positions count from the first adapter row, so header rows are added:
                // with 2 headers and a section starting at 5, row 7 is selected.
                listView.setSelection(indexer.getPositionForSection(i) + listView.getHeaderViewsCount());
                return;
            }
        }
    }
}
