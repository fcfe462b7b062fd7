/*
 * Receives Universal Image Loader download progress for one page of ImageBrowseActivity and
 * forwards it, wrapped in an ImageProgress, to the single static UpdateProgressListener. It only
 * forwards while that page is the one the activity currently shows. Each instance is bound to one
 * page index when it is built, so several downloads can report at once while only the visible
 * page's updates get through. The static helpers find a cached image file: getImgFileId cuts a key
 * out of the URL, and getImgFileByPath looks that key up in the loader's disk cache through
 * DiskCacheUtils.
 */
package com.ixlaren.listener;

import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.progressbar.RoundProgressBarWidthNumber;
import com.ixlaren.bean.ImageProgress;
import com.ixlaren.ui.chat.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * 图片加载进度监听器
 */
public class ImageBrowseLoadingProgressListener implements ImageLoadingProgressListener
{
    public interface UpdateProgressListener
    {
        void updateProgress(ImageProgress progress);
    }

    ImageBrowseActivity context;

    private RoundProgressBarWidthNumber progressHUD;

    int currentPosition;

    /**
     * Shared by every instance. sendProgress calls it directly, so it has to be set through
     * setUpdateProgressListener before the first update reaches a visible page.
     */
    public static UpdateProgressListener listener;

    public static void setUpdateProgressListener(UpdateProgressListener listener)
    {
        ImageBrowseLoadingProgressListener.listener = listener;
    }

    public ImageBrowseLoadingProgressListener(ImageBrowseActivity context, int currentPosition, RoundProgressBarWidthNumber progressHUD)
    {
        this.context = context;
        this.progressHUD = progressHUD;
        this.currentPosition = currentPosition;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total)
    {

        // Progress for pages the user has swiped away from is dropped here, so the listener only
        // sees the page on screen.
        if (context.getmCurrentViewPagePosition() == currentPosition)
        {

            sendProgress(current, total, imageUri);
        }
    }

    private void sendProgress(int current, int total, String imageUri)
    {
        ImageProgress progress = new ImageProgress();
        progress.setCurrent(current);
        progress.setTotal(total);
        progress.setImageUri(imageUri);

        listener.updateProgress(progress);
    }

    public static File getImgFileByPath(String url)
    {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();

        return DiskCacheUtils.findInCache(getImgFileId(url), diskCache);
    }

    /**
     * Returns the text between the first "id=" and the first "&", so "x?id=abc&y=1" gives "abc".
     * Returns the empty string when the URL is empty or lacks either marker. It also returns the
     * empty string when "&" comes first, as in "?a=1&id=5": substring then throws, and the
     * exception is caught.
     */
    public static String getImgFileId(String url)
    {
        String fileid = "";
        if (!StringUtils.isEmpty(url) && url.contains("id=") && url.contains("&"))
        {
            try
            {
                int start = url.indexOf("id=") + 3;
                int end = url.indexOf("&");
                fileid = url.substring(start, end);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return fileid;
    }
}
