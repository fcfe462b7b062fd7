/*
 * Lists recent non-empty JPEG, PNG and GIF images from the external MediaStore, newest first, as
 * ImageInfoBaseBean objects. queryRecentImages queries synchronously on the calling thread and
 * closes its cursor. initRecentImagesLoader instead registers a private instance as loader
 * callbacks on a FragmentActivity and passes the list to ImageListCallback from onLoadFinished.
 * Both paths share the projection, selection and ordering, and both convert rows through
 * cursorImageList, which caps the list at queryCount.
 */
package com.ixlaren.memobile.utils.photosearcher;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixlaren.memobile.utils.log.VLogger;
import com.valdatro.mmutilitylayer.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSearcher implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context mContext;
    private ImageListCallback mCallback;
    private int mQueryCount;

    public interface ImageListCallback {
        void onCallback(List<ImageInfoBaseBean> imageList);
    }

    /**
     * Columns are read by index: 1 path, 2 name, 3 size, 4 MIME type, 5 modification time, and 6
     * and 7 the dimensions, which are filled only above API 15.
     */
    private static final String[] IMAGE_PROJECTION;

    static {
        IMAGE_PROJECTION = new String[8];
        IMAGE_PROJECTION[0] = MediaStore.Images.Media._ID;
        IMAGE_PROJECTION[1] = MediaStore.Images.Media.DATA;
        IMAGE_PROJECTION[2] = MediaStore.Images.Media.DISPLAY_NAME;
        IMAGE_PROJECTION[3] = MediaStore.Images.Media.SIZE;
        IMAGE_PROJECTION[4] = MediaStore.Images.Media.MIME_TYPE;
        IMAGE_PROJECTION[5] = MediaStore.Images.Media.DATE_MODIFIED;
        if (Build.VERSION.SDK_INT > 15) {
            IMAGE_PROJECTION[6] = MediaStore.Images.Media.WIDTH;
            IMAGE_PROJECTION[7] = MediaStore.Images.Media.HEIGHT;
        }
    }

    /**
     * The new instance is not returned; the loader manager holds it as its callbacks, and results
     * arrive later through callback. With a context that is not a FragmentActivity, nothing is
     * loaded and callback is never called.
     */
    public static void initRecentImagesLoader(Context context, ImageListCallback callback, int queryCount) {
        new PhotoSearcher(context, callback, queryCount);
    }

    public static List<ImageInfoBaseBean> queryRecentImages(Context context, int queryCount) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                IMAGE_PROJECTION[3] + ">0 AND (" + IMAGE_PROJECTION[4] + "=? OR " + IMAGE_PROJECTION[4] + "=? OR " + IMAGE_PROJECTION[4] + "=?)",
                new String[]{"image/jpeg", "image/png", "image/gif"},
                IMAGE_PROJECTION[5] + " DESC");
        // The query may return a null cursor, and cursorImageList then returns an empty list.
        List<ImageInfoBaseBean> imageList = cursorImageList(cursor, queryCount);
        if (cursor != null) {
            cursor.close();
        }

        return imageList;
    }

    private static List<ImageInfoBaseBean> cursorImageList(Cursor cursor, int queryCount) {
        List<ImageInfoBaseBean> infoList = new ArrayList<>();
        // The limit is checked only after a row is added, so any cursor with rows yields at least
        // one entry even when queryCount is 0 or negative; otherwise it reads up to queryCount
        // rows from the first.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));

                // MediaStore gives the modification date in seconds, and multiplying by 1000 turns
                // it into milliseconds, for example 60 into 60000.
                ImageInfoBaseBean bean = new ImageInfoBaseBean(name, path, mimeType, size, date * 1000);
                if (Build.VERSION.SDK_INT > 15) {
                    bean.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[6])));
                    bean.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[7])));
                }
                infoList.add(bean);
            } while (!cursor.isClosed() && cursor.moveToNext() && infoList.size() < queryCount);
        }

        return infoList;
    }

    private PhotoSearcher(Context context, ImageListCallback callback, int queryCount) {
        if (context instanceof FragmentActivity) {
            mContext = context;
            mCallback = callback;
            mQueryCount = queryCount;
            ((FragmentActivity) context).getSupportLoaderManager().initLoader(R.id.utils_photo_searcher_loader_id, null, this);
        } else {
            VLogger.e("当前context无法转换为FragmentActivity");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                IMAGE_PROJECTION[3] + ">0 AND (" + IMAGE_PROJECTION[4] + "=? OR " + IMAGE_PROJECTION[4] + "=? OR " + IMAGE_PROJECTION[4] + "=?)",
                new String[]{"image/jpeg", "image/png", "image/gif"},
                IMAGE_PROJECTION[5] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mCallback != null) {
            // The cursor belongs to the loader, so unlike in queryRecentImages it is not closed
            // here.
            mCallback.onCallback(cursorImageList(cursor, mQueryCount));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
