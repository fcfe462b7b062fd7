/*
 * Listener for Universal Image Loader events, each tagged with a caller key. Completion and
 * progress also receive the full url array.
 */
package com.android.miracle.app.interfaces;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 头像等图片加载的回调（key 为用户id等）
 */
public interface ImageLoadingInterface {
    void onLoadingStarted(String key, String imageUri, View view);

    void onLoadingFailed(String key, String imageUri, View view, FailReason failReason);

    void onLoadingCancelled(String key, String imageUri, View view);

    void onLoadingComplete(String key, String[] urls, String imageUri, View view, Bitmap loadedImage);

    /**
     * Progress arrives as current out of total.
     */
    void onProgressUpdate(String key, String[] urls, View view, int current, int total);
}
