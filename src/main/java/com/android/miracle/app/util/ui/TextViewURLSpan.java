/*
 * A clickable span for styled text that draws without underline, in a set color or the paint's
 * link color, and passes clicks on to a View.OnClickListener.
 */
package com.android.miracle.app.util.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中可点击的一段（无下划线，可设颜色）
 */
public class TextViewURLSpan extends ClickableSpan {

    private final Context context;
    private final View.OnClickListener listener;
    /**
     * 0 means unset, so updateDrawState uses linkColor and fully transparent black cannot be
     * chosen.
     */
    private int color = 0;

    public TextViewURLSpan(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** 文字颜色 */
    public void setcliclkColorColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes the span draw as a link but do nothing on click.
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
