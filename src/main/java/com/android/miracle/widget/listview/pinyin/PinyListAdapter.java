/*
 * Adapter for PinySimpleData rows in a pinyin list. notifyData sorts the rows by sort letter, and
 * each row shows its title, plus a letter header on the first row of its section only.
 * getPositionForSection finds that first row with a linear scan that both the header logic and
 * PinListView's side bar use. Optional title text size and color apply to rows bound after
 * setNameTextViewStyle.
 */
package com.android.miracle.widget.listview.pinyin;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyListAdapter<T> extends AbstractBaseAdapter<T> implements AdapterView.OnItemClickListener {

    /**
     * Receives clicks forwarded by onItemClick; when unset, clicks are ignored.
     */
    private AdapterView.OnItemClickListener gridItemClickListener;
    private boolean changeNameTextView = false;// 避免不必要的调用
    private int changeTextColor;// 样式设置需要
    private int changeTextSize;// 样式设置需要

    public PinyListAdapter(Context context) {
        super(context);
    }

    public void setGridItemClickListener(AdapterView.OnItemClickListener gridItemClickListener) {
        this.gridItemClickListener = gridItemClickListener;
    }

    @Override
    public IViewHolder getViewHolder(Context context, View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gridItemClickListener != null) {
            gridItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void notifyData() {
        if (datas != null) {
            // The items must be PinySimpleData, otherwise the comparator fails with
            // ClassCastException during sorting.
            Collections.sort((List<com.android.miracle.widget.listview.sidebarListview.PinySimpleData>) datas,
                    new PinyComparator());
        }
        super.notifyDataSetChanged();
    }

    private class PinyComparator implements Comparator<com.android.miracle.widget.listview.sidebarListview.PinySimpleData> {
        @Override
        public int compare(com.android.miracle.widget.listview.sidebarListview.PinySimpleData o1, com.android.miracle.widget.listview.sidebarListview.PinySimpleData o2) {
            // Equal letters compare equal, "@" sorts before any other letter, "#" sorts after any
            // other, and the rest use case-sensitive String order. Example: "@" vs "A" gives -1,
            // "B" vs "#" gives -1, and "#" vs "Z" gives 1.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the code of the first sort letter as given, for example "B" gives 66; an empty
        // sort letter string throws StringIndexOutOfBoundsException.
        return ((com.android.miracle.widget.listview.sidebarListview.PinySimpleData) datas.get(position)).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first match, so the cost grows with the list and each
        // row binding repeats the scan.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((com.android.miracle.widget.listview.sidebarListview.PinySimpleData) datas.get(i)).getSortLetters();
            // Only the upper-cased first character is compared, so section must be an upper-case
            // code to match.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    class ViewHolder implements IViewHolder {
        private com.android.miracle.widget.listview.sidebarListview.PinySimpleData data;
        private LinearLayout letterView;
        private ImageView icon;
        private TextView titleView;
        private TextView letterTextView;
        private View contextView;

        public ViewHolder(View contextView) {
            this.contextView = contextView;
            initUIView(contextView);
            // Storing the holder as the tag lets AbstractBaseAdapter reuse it for recycled views.
            contextView.setTag(this);
        }

        @Override
        public void initUIView(View view) {
            icon = (ImageView) view.findViewById(android.R.id.icon);
            titleView = (TextView) view.findViewById(android.R.id.title);
            letterTextView = (TextView) view.findViewById(R.id.com_widget_pinylist_topbar_text);
            letterView = (LinearLayout) view.findViewById(R.id.com_widget_pinylist_topbar);

            contextView = view.findViewById(R.id.context);
        }

        @Override
        public <T> void reSetData(T itemData, int position) {
            data = (com.android.miracle.widget.listview.sidebarListview.PinySimpleData) itemData;
            titleView.setText(data.getText());

            // 仅在该分类首次出现的位置显示字母标题
            int section = Character.toUpperCase((char) getSectionForPosition(position));
            // The section is upper-cased to match the scan, so sort letters starting with a
            // lowercase character also get a header. Example: "a" gives 65, matching the scan.
            if (position == getPositionForSection(section)) {
                // This row is the first of its section, so it carries the visible letter header.
                letterView.setVisibility(View.VISIBLE);
                letterTextView.setText(data.getSortLetters());
            } else {
                letterView.setVisibility(View.GONE);
            }

            // Style applies only after setNameTextViewStyle; a size or color of 0 leaves that
            // attribute as the layout set it.
            if (changeNameTextView) {
                if (changeTextSize != 0) {
                    titleView.setTextSize(changeTextSize);
                }
                if (changeTextColor != 0) {
                    titleView.setTextColor(changeTextColor);
                }
            }
        }

        @Override
        public <T> void initListener(T itemData) {
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.com_widget_pinylist_item;
    }

    public void setNameTextViewStyle(int textSize, int textColor) {
        // Nothing is refreshed here; the style reaches rows as they are next bound.
        changeNameTextView = true;
        changeTextColor = textColor;
        changeTextSize = textSize;
    }

}
