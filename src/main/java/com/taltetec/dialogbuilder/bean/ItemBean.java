package com.taltetec.dialogbuilder.bean;

import android.content.Context;

import com.taltetec.dialogbuilder.holder.ItemViewHolder;

/**
 * One row of a list dialog: the text shown, the data handed to the click listener, and whether
 * the row is selected and clickable.
 */
public class ItemBean<T> {

    /** The only row kind: a line of text. */
    public static final int VIEW_TYPE_TEXT = 0;

    private final CharSequence text;
    private final T data;
    private boolean selected;
    private boolean clickable = true;

    public ItemBean(CharSequence text, T data) {
        this.text = text;
        this.data = data;
    }

    /** The row kind that builds holders of the given view type. */
    public static ItemBean<?> forViewType(int viewType) {
        return new ItemBean<>(null, null);
    }

    public ItemViewHolder createViewHolder(Context context) {
        return new ItemViewHolder(context);
    }

    public int getViewType() {
        return VIEW_TYPE_TEXT;
    }

    public CharSequence getText() {
        return text;
    }

    public T getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
