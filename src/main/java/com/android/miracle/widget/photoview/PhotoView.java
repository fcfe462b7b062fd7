/*
 * An ImageView whose zoom, pan and tap handling are delegated to a PhotoViewAttacher created in
 * the constructor. The listener setters forward to the attacher, and every new image or size
 * change makes it recompute the fit.
 */
package com.android.miracle.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片（图片浏览用）
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnhandledListener(PhotoViewAttacher.OnhandledListener listener) {
        attacher.setOnhandledListener(listener);
    }

    /** 点在图片以外的地方也算单击 */
    public void setAllRectCanSingleTap() {
        attacher.setAllRectCanSingleTap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView superclass constructor can set an image from XML attributes before the
        // attacher field is assigned, so it may still be null here.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, which is zero before layout, so it is recomputed
        // whenever the size changes.
        attacher.update();
    }
}
