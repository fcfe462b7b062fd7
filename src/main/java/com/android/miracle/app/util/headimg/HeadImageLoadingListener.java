/*
 * Forwards the image loader's download progress to the global interface held by
 * CustomImageLoadingListener, when one is set, tagged with the userId and urls given at
 * construction.
 */
package com.android.miracle.app.util.headimg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class HeadImageLoadingListener implements ImageLoadingProgressListener {

    Context context;
    ImageView imgView;
    String urls[];
    String userId;

    public HeadImageLoadingListener(Context context, ImageView imgView, String urls[], String userId) {
        this.context = context;
        this.imgView = imgView;
        this.userId = userId;
        this.urls = urls;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // imageUri is not passed on; the receiver identifies the download by userId and the whole
        // urls array.
        if (CustomImageLoadingListener.ImageLoadingInterface != null) {
            CustomImageLoadingListener.getImageLoadingInterface().onProgressUpdate(userId, urls, view, current, total);
        }
    }

}
