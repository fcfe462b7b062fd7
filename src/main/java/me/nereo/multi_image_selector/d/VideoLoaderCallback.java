/*
 * Video counterpart of the image loader: queries the MediaStore external video table, converts
 * each row whose file exists and has a display name into a VideoItem with its duration, and gives
 * the list to the adapter. Unless folders were already generated, a load also groups videos by
 * parent directory into VideoFolder entries held across loads and passes them to the folder
 * adapter, after which earlier selections are restored.
 */
package me.nereo.multi_image_selector.d;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.a.FolderAdapter;
import me.nereo.multi_image_selector.a.ImageAdapter;
import me.nereo.multi_image_selector.b.ImageBean;
import me.nereo.multi_image_selector.b.VideoFolder;
import me.nereo.multi_image_selector.b.VideoItem;

public class VideoLoaderCallback implements LoaderManager.LoaderCallbacks {

  /**
   * Rows are read by index into this array: 0 path, 1 name, 2 date added, 3 MIME type, 4 size, 6
   * duration.
   */
  private final String[] projection = new String[]{MediaStore.Video.Media.DATA,
      MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
      MediaStore.Video.Media.SIZE, BaseColumns._ID, MediaStore.Video.Media.DURATION};
  private FolderAdapter folderAdapter;
  private boolean folderGenerated = false;
  private Context context;
  private ImageAdapter adapter;
  private ArrayList<VideoFolder> folders = new ArrayList<>();
  private ArrayList<ImageBean> resultList;

  public VideoLoaderCallback(Context context, ArrayList<ImageBean> resultList, ImageAdapter videoAdapter,
      FolderAdapter folderAdapter, boolean hasFolderGened) {
    this.context = context;
    this.resultList = resultList;
    this.adapter = videoAdapter;
    this.folderAdapter = folderAdapter;
    this.folderGenerated = hasFolderGened;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Loader 2000 takes every non-empty video regardless of MIME type, newest first; 2001 requires
    // a "path" string in args and matches any file whose path contains it, subdirectories
    // included. Any other id yields null.
    if (id == 2000) {
      return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
          projection[4] + ">0", null, projection[2] + " DESC");
    } else if (id == 2001) {
      // The folder path is bound as a selection argument
      return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
          projection[4] + ">0 AND " + projection[0] + " like ?", new String[]{"%" + args.getString("path") + "%"},
          projection[2] + " DESC");
    }
    return null;
  }

  /**
   * Rejects null, empty or missing-file paths so stale index rows never reach the adapter.
   */
  private boolean fileExists(String path) {
    return !TextUtils.isEmpty(path) && new File(path).exists();
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    onVideosLoaded(loader, (Cursor) data);
  }

  public void onVideosLoaded(Loader<Cursor> loader, Cursor data) {
    if (data != null && data.getCount() > 0) {
      List<VideoItem> videos = new ArrayList<>();
      data.moveToFirst();
      do {
        String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
        String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
        long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
        String type = data.getString(data.getColumnIndexOrThrow(projection[3]));
        long size = data.getLong(data.getColumnIndexOrThrow(projection[4]));
        // Read as a long from the DURATION column, which MediaStore keeps in milliseconds.
        long duration = data.getLong(data.getColumnIndexOrThrow(projection[6]));
        if (fileExists(path)) {
          VideoItem video = null;
          if (!TextUtils.isEmpty(name)) {
            // Seconds to milliseconds: a DATE_ADDED of 1500000000 is stored as 1500000000000.
            video = new VideoItem(path, name, dateTime * 1000, size, type, duration);
            videos.add(video);
          }
          if (!folderGenerated && video != null) {
            File folderFile = new File(path).getParentFile();
            if (folderFile != null && folderFile.exists()) {
              String fp = folderFile.getAbsolutePath();
              VideoFolder folder = findFolder(fp);
              if (folder == null) {
                folder = new VideoFolder();
                folder.name = folderFile.getName();
                folder.path = fp;
                // Sorting by date descending makes the newest video in each directory its cover.
                folder.cover = video;
                List<VideoItem> imageList = new ArrayList<>();
                imageList.add(video);
                folder.videos = imageList;
                folders.add(folder);
              } else {
                folder.videos.add(video);
              }
            }
          }
        }
      } while (data.moveToNext());
      adapter.setData(videos);
      if (resultList != null && resultList.size() > 0) {
        adapter.setDefaultSelected(resultList);
      }
      // The flag flips only after a non-empty load, so an empty first result leaves folder
      // grouping pending for the next load.
      if (!folderGenerated) {
        folderAdapter.setData(folders);
        folderGenerated = true;
      }
    } else {
      // A null or empty cursor clears the list; the folder adapter is untouched.
      adapter.setData(null);
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  /**
   * Exact-path linear lookup, run once per row; null means the directory has no folder yet.
   */
  private VideoFolder findFolder(String path) {
    if (folders != null) {
      for (VideoFolder f : folders) {
        if (TextUtils.equals(f.path, path)) {
          return f;
        }
      }
    }
    return null;
  }

}
