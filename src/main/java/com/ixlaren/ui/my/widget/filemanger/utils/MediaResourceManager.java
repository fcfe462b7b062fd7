/*
 * Gathers local files for the file picker. Image paths and audio or video items come from the
 * system media store. Each query sorts newest-modified first, drops rows whose path is null or no
 * longer on disk, and closes its cursor in finally. Documents and other files come from a
 * recursive walk of external storage. The walk fills caller-owned lists, runs on the calling
 * thread, and ends by sending an empty message with what = 0 to the given Handler.
 */
package com.ixlaren.ui.my.widget.filemanger.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.ixlaren.memobile.MyApplication;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体资源：图片、音频、视频取自系统媒体库；文档和其他文件扫描外部存储得到。
 */
public class MediaResourceManager {

    /** 扫描外部存储时进入的最大目录层数 */
    private static final int MAX_SCAN_DEPTH = 8;

    private static MediaResourceManager instance;

    private MediaResourceManager() {
    }

    public static synchronized MediaResourceManager getInstance() {
        if (instance == null) {
            instance = new MediaResourceManager();
        }
        return instance;
    }

    private ContentResolver getResolver() {
        // Depends on the static application field in MyApplication being set before any query
        // runs.
        return MyApplication.myApplication.getContentResolver();
    }

    /** 媒体库中所有图片的路径，按修改时间倒序 */
    public List<String> getImagesFromMedia() {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = getResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column 0 is DATA, the only column requested.
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }

    public List<OfflineDbTrasmission> getAudiosFromMedia() {
        return queryMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false);
    }

    public List<OfflineDbTrasmission> getVideosFromMedia() {
        return queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
    }

    private List<OfflineDbTrasmission> queryMedia(Uri uri, boolean isVideo) {
        List<OfflineDbTrasmission> list = new ArrayList<OfflineDbTrasmission>();
        Cursor cursor = getResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    OfflineDbTrasmission item = new OfflineDbTrasmission();
                    item.setFilepath(path);
                    item.setFileName(new File(path).getName());
                    // Column 1 is SIZE, stored as a decimal string of bytes.
                    item.setFileSize(String.valueOf(cursor.getLong(1)));
                    // Every item starts marked as from the SD card and not selected; only the
                    // video flag differs between the two callers.
                    item.setIsfromSdCard(true);
                    item.setIsseleceted(false);
                    item.setVideo(isVideo);
                    list.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 扫描外部存储，文档路径放入 documents，其他文件（txt、压缩包等）放入 others，扫描完后给 handler 发一条消息。
     */
    public void getSpecificTypeOfFile(Handler handler, List<String> documents, List<String> others) {
        // Both lists are cleared first so that repeated scans do not add duplicates.
        documents.clear();
        others.clear();
        scan(Environment.getExternalStorageDirectory(), documents, others, 0);
        // Sent even when storage could not be listed, so the receiver always hears back once.
        handler.sendEmptyMessage(0);
    }

    private void scan(File dir, List<String> documents, List<String> others, int depth) {
        // listFiles gives null for an unreadable directory or a non-directory, which ends that
        // branch.
        File[] files = dir == null ? null : dir.listFiles();
        // The root is depth 0 and a call at depth 9 returns at once. Directories nested eight
        // levels below the root are still listed; the ninth level is not.
        if (files == null || depth > MAX_SCAN_DEPTH) {
            return;
        }
        for (File file : files) {
            // Hidden directories such as dot-folders are skipped too, so nothing inside them is
            // scanned.
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, documents, others, depth + 1);
            } else if (FileType.isDocument(file.getPath())) {
                documents.add(file.getPath());
            } else if (FileType.isOther(file.getPath())) {
                others.add(file.getPath());
            }
        }
    }
}
