/*
 * A plain TextView subclass with the two standard constructors and no behavior of its own.
 */
package com.android.miracle.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图片浏览页上的文字（如页码、提示）
 */
public class PhotoTextView extends TextView {

    public PhotoTextView(Context context) {
        super(context);
    }

    public PhotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
