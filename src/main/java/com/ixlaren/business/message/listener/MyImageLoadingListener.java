/*
 * Re-files a downloaded avatar in the Universal Image Loader caches so that it is stored under the
 * user id instead of its URL. onLoadingComplete looks up the colleague for the user id. If the
 * colleague's head image name carries a "temp_" marker, it strips the marker and updates the
 * record, and only when that update succeeds does it re-save the image under the user id and drop
 * the old cache entries. saveheadImg decodes the file cached for a URL, stores the bitmap in the
 * disk and memory caches keyed by user id, then removes the URL entry. onProgressUpdate broadcasts
 * "modHead" once a download for a known colleague finishes.
 */
package com.ixlaren.business.message.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.android.miracle.app.interfaces.ImageLoadingInterface;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MyImageLoadingListener implements ImageLoadingInterface {


    @Override
    public void onLoadingStarted(String userid, String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String userid, String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String userid, String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String userid, String[] urls, String imageUri, View view, Bitmap loadedImage) {
        // Loads without a user id are ignored, because the user id is the key the image is
        // re-saved under.
        if (StringUtils.isNotEmpty(userid)) {
            Colleague mColleague = null;
            if ((mColleague = ColleagueUtil.getColleague(userid)) != null) {
                String headImg = mColleague.getHeadImg();
                // Example: headImg "oldtemp_new" splits into ["old", "new"], so the record becomes
                // "new" and "old" is evicted from the memory cache. Because split drops trailing
                // empty strings, "oldtemp_" gives one element and nothing is saved.
                if (StringUtils.isNotEmpty(headImg) && headImg.contains("temp_")) {
                    String[] ids = headImg.split("temp_");
                    if (ids != null && ids.length == 2 && !StringUtils.isBlank(ids[1])) {
                        mColleague.setHeadImg(ids[1]);
                        if (ColleagueUtil.updateColleague(userid, mColleague)) {
                            // With several URLs the second one is re-keyed under the user id while
                            // the first is deleted from disk next; urls must hold at least one
                            // element.
                            saveheadImg(userid, urls.length > 1 ? urls[1] : urls[0]);
                            removeHeadImgCache(ids[0], urls[0]);
                        }
                    }
                } else {
                    // Without a temp marker, the first URL's image is re-keyed under the user id
                    // directly.
                    saveheadImg(userid, urls[0]);
                }
            } else {
                // No colleague record is treated the same as no marker.
                saveheadImg(userid, urls[0]);
            }
        }
    }

    @Override
    public void onProgressUpdate(String userid, String[] urls, View view, int current, int total) {
        // This is integer division, so the result is 1 once current reaches total (and stays below
        // twice total), which fires when the download has finished.
        if (current / total == 1.0f) {
            if (StringUtils.isNotEmpty(userid)) {
                // The loader decodes the downloaded file only after this, so its cache entry is
                // moved under userid by onLoadingComplete, not here.
                if (ColleagueUtil.getColleague(userid) != null) {
                    if (view != null) {
                        BusinessBroadcastUtils.sendBroadcast(view.getContext(), "modHead", null);
                    }
                }
            }
        }
    }

    /**
     * Returns false only when opening or closing the cached file throws; a missing file, a failed
     * decode or a failed save still return true.
     */
    public boolean saveheadImg(String userid, String url) {
        try {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                File file = DiskCacheUtils.findInCache(url, diskCache);
                if (file != null && file.exists() && !file.isDirectory()) {
                    FileInputStream in = new FileInputStream(file);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (userid != null && bitmap != null) {
                        boolean isSave = diskCache.save(userid, bitmap);
                        if (isSave) {
                            ImageLoadUtils.addMemoryCache(userid, bitmap);
                            // The URL entry is removed only after the save succeeded, so a failed
                            // save leaves the image reachable under its URL.
                            diskCache.remove(url);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the disk file cached for DiskCacheKey and evicts MemoryCacheKey from the memory
     * cache; both are skipped when DiskCacheKey is blank.
     */
    private void removeHeadImgCache(String MemoryCacheKey, String DiskCacheKey) {
        if (!StringUtils.isBlank(DiskCacheKey)) {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                File file = DiskCacheUtils.findInCache(DiskCacheKey, diskCache);
                if (file != null && file.exists() && !file.isDirectory()) {
                    file.delete();
                }
            }
            ImageLoadUtils.removeMemoryCache(MemoryCacheKey);
        }
    }
}
