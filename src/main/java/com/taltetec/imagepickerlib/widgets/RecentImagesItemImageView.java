/*
 * Sizes an image view to the loaded picture's aspect ratio: the height comes from the measure spec
 * and the width is derived from it.
 */
package com.taltetec.imagepickerlib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 图片View
 */
public class RecentImagesItemImageView extends AppCompatImageView {
    public RecentImagesItemImageView(Context context) {
        super(context);
    }

    public RecentImagesItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentImagesItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据图像宽高值来计算调整后的宽度值，以保证图片原宽高比
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int draWidth = drawable.getMinimumWidth();
            int drawHeight = drawable.getMinimumHeight();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);    // 指定的高度值
            // Example: a 400x300 drawable in a 150-pixel-high slot gives scale 0.5 and an exact
            // width of 200.
            float scale = 1.0f * heightSize / drawHeight;               // 将要调整的缩放比例
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            int widthSize = (int) (draWidth * scale + 0.5);             // 调整后的宽度值
            // Without a drawable, or with one of no height, the original width spec is passed
            // through unchanged.
            if (drawHeight > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
