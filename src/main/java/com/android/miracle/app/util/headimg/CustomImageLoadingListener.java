/*
 * Relays Universal Image Loader events for one load to a single static ImageLoadingInterface
 * handler, tagging each event with this listener's key and, on completion, also with its urls
 * array. Every callback does nothing while no handler is set, so the handler must be installed
 * with setImageLoadingInterface before loads start for their events to arrive. Because the handler
 * is static, setting it changes the target for all listeners at once.
 */
package com.android.miracle.app.util.headimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.miracle.app.interfaces.ImageLoadingInterface;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CustomImageLoadingListener implements ImageLoadingListener {

    /**
     * context
     */
    Context context;
    /**
     * 显示头像的图片View
     */
    ImageView imgView;
    /**
     * 待合成的图片名字
     */
    String[] urls;

    /**
     * Caller-chosen tag passed back with every event; it is null when the two-argument constructor
     * is used.
     */
    String key;

    /** 没有待合成的图片和键时 */
    public CustomImageLoadingListener(Context context, ImageView imgView) {
        this(context, imgView, null, null);
    }

    public CustomImageLoadingListener(Context context, ImageView imgView, String[] urls, String key) {
        this.context = context;
        this.imgView = imgView;
        this.urls = urls;
        this.key = key;

    }

    @Override
    public void onLoadingStarted(final String imageUri, final View view) {
        if (getImageLoadingInterface() != null) {
            getImageLoadingInterface().onLoadingStarted(key, imageUri, view);
        }
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view,
                                final FailReason failReason) {
        if (getImageLoadingInterface() != null) {
            getImageLoadingInterface().onLoadingFailed(key, imageUri, view, failReason);
        }

    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        //TODO 这儿是单例，该怎么弄啊?
        if (getImageLoadingInterface() != null) {
            // Only the completion event carries urls as well as the key.
            getImageLoadingInterface().onLoadingComplete(key, urls, imageUri, view, loadedImage);
        }


    }

    @Override
    public void onLoadingCancelled(final String imageUri, final View view) {
        if (getImageLoadingInterface() != null) {
            getImageLoadingInterface().onLoadingCancelled(key, imageUri, view);
        }
    }

    /**
     * @return the imageLoadingInterface
     */
    public static ImageLoadingInterface getImageLoadingInterface() {
        return ImageLoadingInterface;
    }

    /**
     * @param imageLoadingInterface the imageLoadingInterface to set
     */
    public static void setImageLoadingInterface(
            final ImageLoadingInterface imageLoadingInterface) {
        ImageLoadingInterface = imageLoadingInterface;
    }

    /**
     * Shared by every instance and read again on each callback; while it is null, events are
     * dropped.
     */
    public static ImageLoadingInterface ImageLoadingInterface = null;
}
