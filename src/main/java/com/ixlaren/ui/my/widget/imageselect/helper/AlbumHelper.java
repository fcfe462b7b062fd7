/*
 * Reads images and audio albums from the Android MediaStore and turns the rows into lists. A
 * single shared instance holds the content resolver and groups device images into buckets by
 * folder. init must run before the bucket scan or getLatestImagePaths, because it stores the
 * resolver and the static folder paths those scans use to skip images under the app's work, log
 * and image-cache folders. Two static methods return the newest images: one queries synchronously,
 * the other goes through a support LoaderManager and hands the list to a callback. Width and
 * height fall back to 0 when the store has no value.
 */
package com.ixlaren.ui.my.widget.imageselect.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.bean.ImageBucket;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.memobile.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片加载的帮助类
 */
public class AlbumHelper {
    /**
     * Last list built by getLasestImagePathbyCallBack; replaced on each finished load.
     */
    static List<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * Folder prefixes set by init; the bucket scan and getLatestImagePaths skip any image whose
     * path contains one of them.
     */
    static String mubyiFoldPath, logFoldPath, imgCachFoldPath;
    Context context;
    ContentResolver cr;
    private static AlbumHelper instance;
    /**
     * Audio album rows filled by getAlbum; nothing here clears it, so repeated calls append.
     */
    List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    /**
     * Buckets keyed by MediaStore bucket id, emptied and rebuilt by getImagesBucketList.
     */
    HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();

    private AlbumHelper() {
    }

    /**
     * Creates the single instance on first call; later calls return the same object.
     */
    public static AlbumHelper getHelper() {
        if (instance == null)
            instance = new AlbumHelper();
        return instance;
    }

    /**
     * The context and resolver are kept from the first call only, while the folder paths are
     * recomputed on every call.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
        // 应用工作目录
        mubyiFoldPath = Environment.getExternalStorageDirectory() + MyApplication.NEW_APPNAME;
        // log目录
        logFoldPath = Environment.getExternalStorageDirectory() + "/LOG";
        // 图片缓冲目录
        imgCachFoldPath = ImageLoadUtils.getCacheDir().getAbsolutePath();
    }

    /**
     * 得到专辑列表
     */
    void getAlbum() {
        String[] projection = {Audio.Albums._ID, Audio.Albums.ALBUM, Audio.Albums.ALBUM_ART, Audio.Albums.ALBUM_KEY,
                Audio.Albums.ARTIST, Audio.Albums.NUMBER_OF_SONGS};
        // getAlbumColumnData reads every row before the cursor is closed here.
        Cursor cursor = cr.query(Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getAlbumColumnData(cursor);
        cursor.close();

    }

    private void getAlbumColumnData(Cursor cur) {
        // An empty cursor adds nothing. Column indexes are resolved once, then each row becomes a
        // map of strings, with the id and song count turned into text.
        if (cur.moveToFirst()) {
            int _id;
            String album;
            String albumArt;
            String albumKey;
            String artist;
            int numOfSongs;
            int _idColumn = cur.getColumnIndex(Audio.Albums._ID);
            int albumColumn = cur.getColumnIndex(Audio.Albums.ALBUM);
            int albumArtColumn = cur.getColumnIndex(Audio.Albums.ALBUM_ART);
            int albumKeyColumn = cur.getColumnIndex(Audio.Albums.ALBUM_KEY);
            int artistColumn = cur.getColumnIndex(Audio.Albums.ARTIST);
            int numOfSongsColumn = cur.getColumnIndex(Audio.Albums.NUMBER_OF_SONGS);
            do {
                _id = cur.getInt(_idColumn);
                album = cur.getString(albumColumn);
                albumArt = cur.getString(albumArtColumn);
                albumKey = cur.getString(albumKeyColumn);
                artist = cur.getString(artistColumn);
                numOfSongs = cur.getInt(numOfSongsColumn);
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put(Audio.Albums._ID, _id + "");
                hash.put(Audio.Albums.ALBUM, album);
                // Art, key and song count are stored under plain keys rather than the MediaStore
                // column names.
                hash.put("albumArt", albumArt);
                hash.put("albumKey", albumKey);
                hash.put(Audio.Albums.ARTIST, artist);
                hash.put("numOfSongs", numOfSongs + "");
                albumList.add(hash);
            } while (cur.moveToNext());
        }
    }

    /**
     * Set only after a full scan, so a scan that finds no rows runs again on the next
     * getImagesBucketList call.
     */
    boolean hasBuildImagesBucketList = false;

    /**
     * 获取设备上的图片列表
     */
    void buildImagesBucketList() {
        String columns[] = new String[]{Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME,
                Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME, "width", "height"};
        // 得到一个游标
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, "datetaken");
        // Rows are sorted by date taken ascending and walked from the last row backward, so each
        // bucket's list runs newest first; a null or empty cursor returns early.
        if (cur == null || !cur.moveToLast()) {
            if (cur != null) {
                cur.close();
            }
            return;
        }
        // 循环遍历
        do {
            // 获取图片的路径
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            String path = cur.getString(photoPathIndex);
            // Images under the app's own folders, or whose file is gone, are skipped; continue
            // jumps to the moveToPrevious condition.
            if (path.contains(mubyiFoldPath) || path.contains(imgCachFoldPath) || path.contains(logFoldPath)
                    || !FileUtil.isExists(path)) {
                continue;
            }
            // 获取图片的Id
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            // 获取图片的桶Id
            int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            // 获取图片宽度
            int width = cur.getColumnIndexOrThrow("width");
            int height = cur.getColumnIndex("height");
            // 得到数据
            String _id = cur.getString(photoIDIndex);
            String name = cur.getString(photoNameIndex);
            // 得到所在桶的名字
            String bucketName = cur.getString(bucketDisplayNameIndex);
            // 得到桶的id
            String bucketId = cur.getString(bucketIdIndex);
            String imgWidth = cur.getString(width);
            String imgHeight = cur.getString(height);

            // 初始化ImageBucket的对象
            ImageBucket bucket = bucketList.get(bucketId);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucketList.put(bucketId, bucket);
                bucket.imageList = new ArrayList<ImageItem>();
                bucket.bucketName = bucketName;
            }
            // 更新数据
            bucket.count++;
            File file = new File(path);
            if (file.exists()) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImageId(_id);
                imageItem.setImagePath(path);
                imageItem.setName(name);
                // Example: width "1080" and height "1920" become the ints 1080 and 1920; a blank
                // value in either one leaves both at 0.
                if (!StringUtils.isBlank(imgHeight) && !StringUtils.isBlank(imgWidth)) {
                    imageItem.setHeight(Integer.parseInt(imgHeight));
                    imageItem.setWidth(Integer.parseInt(imgWidth));
                } else {
                    imageItem.setHeight(0);
                    imageItem.setWidth(0);
                }
                bucket.imageList.add(imageItem);
            }
        } while (cur.moveToPrevious());
        cur.close();
        hasBuildImagesBucketList = true;
    }

    /**
     * 得到图片集合
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // Rebuilds when refresh is true or no complete scan has run yet, otherwise reuses the
        // cached buckets. The result is a new list in HashMap iteration order, so bucket order is
        // not fixed.
        if (refresh || (!refresh && !hasBuildImagesBucketList)) {
            bucketList.clear();
            buildImagesBucketList();
        }
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        Iterator<Map.Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    /**
     * Looks up the file path for one image id; returns null when the query gives no cursor or no
     * row.
     */
    String getOriginalImagePath(String image_id) {
        String path = null;
        String[] projection = {Media._ID, Media.DATA};
        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media._ID + "=?", new String[]{image_id},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 获取最新的图片列表
     */
    public static void getLasestImagePathbyCallBack(final FragmentActivity activity, int maxCount,
            final CallbackInterface datascallback) {
        // Loader id 0; initLoader reuses an existing loader with this id instead of creating a new
        // one.
        final int LOADER_ALL = 0;
        LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
            final Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
            String key_MIME_TYPE = Media.MIME_TYPE;

            String key_DATA = Media.DATA;
            String key_Thumb = Media.SIZE;
            String key_WIDTH = Media.WIDTH;
            String key_HEIGHT = Media.HEIGHT;
            String key_id = Media._ID;
            final String key_name = Media.DISPLAY_NAME;
            String[] projection = {key_DATA, key_WIDTH, key_HEIGHT, key_Thumb, key_id};
            // Matches any of four image MIME types, bound through selectionArgs.
            String selection = key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or "
                    + key_MIME_TYPE + "=?";
            String[] selectionArgs = {"image/jpg", "image/jpeg", "image/png", "image/webp"};

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Sorted by date added, descending, so the first row is the newest.
                CursorLoader cursorLoader = new CursorLoader(activity, mImageUri, projection, selection, selectionArgs,
                        Media.DATE_ADDED + " " + "DESC");
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                imageItems = new ArrayList<ImageItem>();
                if (data != null) {
                    // The callback fires only when the cursor has rows; a null or empty result
                    // leaves it uncalled.
                    int count = data.getCount();
                    if (count > 0) {
                        data.moveToFirst();
                        // 循环获取图片
                        do {
                            // Indexes 1 and 2 are width and height by their place in the
                            // projection.
                            String width = data.getString(1);
                            String height = data.getString(2);
                            String path = data.getString(data.getColumnIndexOrThrow(key_DATA));
                            File addFile = new File(path);
                            // Rows whose file no longer exists are skipped; the loop ends once
                            // maxCount items are collected or the rows run out.
                            if (addFile.exists()) {
                                ImageItem imageItem = new ImageItem();
                                imageItem.setImagePath(path);
                                imageItem.setName(addFile.getName());
                                if (!StringUtils.isBlank(height) && !StringUtils.isBlank(width)) {
                                    imageItem.setHeight(Integer.parseInt(height));
                                    imageItem.setWidth(Integer.parseInt(width));
                                } else {
                                    imageItem.setHeight(0);
                                    imageItem.setWidth(0);
                                }
                                imageItems.add(imageItem);
                            }
                        } while (imageItems.size() < maxCount && data.moveToNext());
                        // The delivered list is the same one stored in the static imageItems
                        // field.
                        datascallback.onCallback(imageItems);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        };
        activity.getSupportLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
    }

    /**
     * 获取最新的图片列表
     *
     * @param maxCount 最大图片路径数
     * @return 图片集合
     */
    public static List<ImageItem> getLatestImagePaths(Context mContext, int maxCount) {
        List<ImageItem> imageItems = new ArrayList<ImageItem>();
        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;

        String key_MIME_TYPE = Media.MIME_TYPE;
        String key_DATA = Media.DATA;
        String key_Thumb = Media.SIZE;
        String key_WIDTH = Media.WIDTH;
        String key_HEIGHT = Media.HEIGHT;
        String key_id = Media._ID;
        ContentResolver mContentResolver = mContext.getContentResolver();
        // 只查询jpg、jpeg、png和webp的图片
        String[] projection = {key_DATA, key_WIDTH, key_HEIGHT, key_Thumb, key_id};
        String selection = key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or "
                + key_MIME_TYPE + "=?";
        String[] selectionArgs = {"image/jpg", "image/jpeg", "image/png", "image/webp"};
        // Sorted ascending by date added and read from the last row backward, which gives newest
        // first.
        Cursor mCursor = mContentResolver.query(mImageUri, projection, selection, selectionArgs, Media.DATE_ADDED);

        if (mCursor != null) {
            if (mCursor.moveToLast()) {
                // 循环获取图片
                do {
                    // Stops once maxCount items are collected; with maxCount 20, for example, no
                    // row after the twentieth kept image is read.
                    if (imageItems.size() >= maxCount) {
                        break;
                    }
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(key_DATA));
                    // Depends on init having set the folder paths; skipped rows move on through
                    // the moveToPrevious condition.
                    if (path.contains(mubyiFoldPath) || path.contains(imgCachFoldPath) || path.contains(logFoldPath)
                            || !FileUtil.isExists(path)) {
                        continue;
                    }
                    // Indexes 1 and 2 are width and height by their place in the projection.
                    String width = mCursor.getString(1);
                    String height = mCursor.getString(2);
                    String id = mCursor.getString(mCursor.getColumnIndex(key_id));
                    File addFile = new File(path);
                    if (addFile.exists()) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageId(id);
                        imageItem.setImagePath(path);
                        imageItem.setName(addFile.getName());
                        if (!StringUtils.isBlank(height) && !StringUtils.isBlank(width)) {
                            imageItem.setHeight(Integer.parseInt(height));
                            imageItem.setWidth(Integer.parseInt(width));
                        } else {
                            imageItem.setHeight(0);
                            imageItem.setWidth(0);
                        }
                        imageItems.add(imageItem);
                    }
                } while (mCursor.moveToPrevious());
            }
            mCursor.close();
        }
        return imageItems;
    }
}
