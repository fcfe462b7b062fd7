/*
 * A letter index bar that hands a caller-chosen array of letters to its base class, so the bar
 * shows only the letters the list actually contains.
 */
package com.android.miracle.widget.listview.pinyinlist;

import android.content.Context;
import android.util.AttributeSet;

import com.android.miracle.widget.listview.pinyin.PinyListSideBarView;

/**
 * 字母索引条，只显示列表中有的字母
 */
public class PinyinListSideBarView extends PinyListSideBarView {

    public PinyinListSideBarView(Context context) {
        super(context);
    }

    public PinyinListSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示的字母 */
    public void setSortStrs(String[] sortStrs) {
        setLetters(sortStrs);
    }
}
