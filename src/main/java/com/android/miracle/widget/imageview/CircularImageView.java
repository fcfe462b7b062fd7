package com.android.miracle.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 圆形的群头像：可按成员数放1~4个成员头像（GroupHeadView），也可整体显示一张合成好的图片
 */
public class CircularImageView extends GroupHeadView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 整体显示一张图片（隐藏成员头像） */
    public void setImageDrawable(Drawable drawable) {
        setEntyGroupHead(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setEntyGroupHead(new BitmapDrawable(getResources(), bitmap));
    }
}
