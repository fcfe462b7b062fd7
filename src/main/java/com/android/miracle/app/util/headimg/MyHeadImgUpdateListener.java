/*
 * Image-loader listener for avatar loads. On completion it stores the bitmap in ImageLoadUtils'
 * memory cache under the given key, then calls the subclass's onComplete. Start, failure and
 * cancel do nothing, so onComplete runs only when a load completes.
 */
package com.android.miracle.app.util.headimg;

import android.graphics.Bitmap;
import android.view.View;

import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 用户头像更新的回调：加载完成后以用户id为键放入头像内存缓存，再交给 onComplete
 */
public abstract class MyHeadImgUpdateListener implements ImageLoadingListener {

    private final String key;

    public MyHeadImgUpdateListener(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    protected abstract void onComplete(String imageUri, View view, Bitmap loadedImage);

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null key or a null bitmap skips the caching, but onComplete is still called, possibly
        // with a null bitmap.
        if (loadedImage != null && key != null) {
            ImageLoadUtils.addMemoryCache(key, loadedImage);
        }
        onComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
