/*
 * Builds a vertical white panel with a title row followed by one RadioButton per option string,
 * and keeps those buttons in a list so a choice can be shown again by its text. initData rebuilds
 * the whole panel each time it is called. Tapping an option checks only that option through
 * initSelectItem and then passes its text to the callback. The buttons are not placed in a
 * RadioGroup, so only initSelectItem's loop keeps a single option checked.
 */
package com.android.miracle.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的单选列表（对话框内容）：点击一项即选中并以该项文字回调
 */
public class MultiSelectItemListView extends LinearLayout {

    /**
     * Holds the option buttons in the order they were added; initSelectItem searches only this
     * list, never the title view.
     */
    private final List<RadioButton> items = new ArrayList<RadioButton>();

    public MultiSelectItemListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * @param title    标题
     * @param texts    选项
     * @param callback 选中后以选项文字回调
     */
    public void initData(String title, List<String> texts, final CallbackInterface callback) {
        // Clearing both the child views and the list lets initData run again without leaving old
        // rows or stale buttons behind.
        removeAllViews();
        items.clear();
        float density = getResources().getDisplayMetrics().density;
        // Converts 14 dp to pixels; for example, a density of 2.0 gives 28 px of padding on each
        // side of the title and of every option.
        int pad = (int) (14 * density);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView);
        for (final String text : texts) {
            final RadioButton item = new RadioButton(getContext());
            item.setText(text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option is checked before the callback runs, so the callback sees the
                    // panel already showing the tapped option.
                    initSelectItem(text);
                    if (callback != null) {
                        callback.onCallback(text);
                    }
                }
            });
            items.add(item);
            addView(item);
        }
    }

    /** 选中文字相同的一项 */
    public void initSelectItem(String text) {
        // Texts must match exactly: options with the same text are checked together, and a text
        // that matches no option leaves every option unchecked.
        for (RadioButton item : items) {
            item.setChecked(item.getText().toString().equals(text));
        }
    }
}
