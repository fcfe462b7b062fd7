/*
 * A circular image view for a group avatar, with all drawing inherited from CircleImageView.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形的群头像（显示合成好的群头像图片）
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
