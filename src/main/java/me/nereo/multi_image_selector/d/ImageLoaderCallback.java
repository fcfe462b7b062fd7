/*
 * Loads images from the MediaStore external image table through a CursorLoader, turns each row
 * whose file still exists into an Image, and pushes the list into the image adapter. On a load
 * where folders are not yet generated, it also groups images by parent directory into ImageFolder
 * entries kept in a field across loads and hands them to the folder adapter. Previously chosen
 * beans are then marked as selected in the adapter.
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
import me.nereo.multi_image_selector.b.Image;
import me.nereo.multi_image_selector.b.ImageBean;
import me.nereo.multi_image_selector.b.ImageFolder;

public class ImageLoaderCallback implements LoaderManager.LoaderCallbacks {

  /**
   * Column order matters: rows are read by index into this array (0 path, 1 name, 2 date added, 3
   * MIME type, 4 size).
   */
  private final String[] projection = new String[]{
      MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
      MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, BaseColumns._ID
  };
  private Context context;
  private FolderAdapter folderAdapter;
  private ImageAdapter imageAdapter;
  private ArrayList<ImageFolder> folders = new ArrayList<>();
  /**
   * Once true, later loads skip folder grouping, so a folder-filtered reload does not rebuild the
   * folder list.
   */
  private boolean folderGenerated;
  private ArrayList<ImageBean> resultList;

  public ImageLoaderCallback(Context context, ArrayList<ImageBean> resultList, ImageAdapter imageAdapter,
      FolderAdapter folderAdapter, boolean hasFolderGened) {
    this.context = context;
    this.resultList = resultList;
    this.imageAdapter = imageAdapter;
    this.folderAdapter = folderAdapter;
    this.folderGenerated = hasFolderGened;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Loader 1000 selects every non-empty JPEG, PNG or GIF, newest first; loader 1001 needs args
    // with a "path" string, and the pattern with % on both sides also matches subdirectories, e.g.
    // "/sdcard/DCIM" matches "/sdcard/DCIM/Camera/a.jpg". Any other id gets a null loader.
    if (id == 1000) {
      return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
          projection[4] + ">0 AND (" + projection[3] + "=? OR " + projection[3] + "=? OR " + projection[3] + "=?) ",
          new String[]{"image/jpeg", "image/png", "image/gif"}, projection[2] + " DESC");
    } else if (id == 1001) {
      // The folder path is bound as a selection argument
      return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
          projection[4] + ">0 AND " + projection[0] + " like ?", new String[]{"%" + args.getString("path") + "%"},
          projection[2] + " DESC");
    }
    return null;
  }

  /**
   * False for null or empty paths and for paths with no file on disk, so stale index rows are
   * dropped.
   */
  private boolean fileExists(String path) {
    return !TextUtils.isEmpty(path) && new File(path).exists();
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    onImagesLoaded(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {

  }

  public void onImagesLoaded(Loader<Cursor> loader, Cursor data) {
    if (data != null && data.getCount() > 0) {
      List<Image> images = new ArrayList<>();
      data.moveToFirst();
      do {
        String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
        String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
        long dateTime = data.getLong(data.getColumnIndexOrThrow(projection[2]));
        String type = data.getString(data.getColumnIndexOrThrow(projection[3]));
        long size = data.getLong(data.getColumnIndexOrThrow(projection[4]));
        if (fileExists(path)) {
          Image image = null;
          if (!TextUtils.isEmpty(name)) {
            // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g. 1500000000
            // becomes 1500000000000.
            image = new Image(path, name, dateTime * 1000, size, type);
            images.add(image);
          }
          // Rows with an empty display name are left out of both the grid and the folders.
          if (!folderGenerated && image != null) {
            File folderFile = new File(path).getParentFile();
            if (folderFile != null && folderFile.exists()) {
              String fp = folderFile.getAbsolutePath();
              ImageFolder folder = findFolder(fp);
              if (folder == null) {
                folder = new ImageFolder();
                folder.name = folderFile.getName();
                folder.path = fp;
                // Rows arrive newest first, so the first image seen in a directory becomes its
                // cover.
                folder.cover = image;
                List<Image> imageList = new ArrayList<>();
                imageList.add(image);
                folder.images = imageList;
                folders.add(folder);
              } else {
                folder.images.add(image);
              }
            }
          }
        }
      } while (!data.isClosed() && data.moveToNext());
      imageAdapter.setData(images);
      if (resultList != null && resultList.size() > 0) {
        imageAdapter.setDefaultSelected(resultList);
      }
      // The flag flips only after a non-empty load, so an empty first result leaves folder
      // grouping pending.
      if (!folderGenerated) {
        folderAdapter.setData(folders);
        folderGenerated = true;
      }
    } else {
      // A null or empty cursor clears the grid by passing null; folders are left as they were.
      imageAdapter.setData(null);
    }
  }

  /**
   * Linear lookup by exact absolute path, run once per row; null means the directory has no folder
   * yet.
   */
  private ImageFolder findFolder(String path) {
    if (folders != null) {
      for (ImageFolder f : folders) {
        if (TextUtils.equals(f.path, path)) {
          return f;
        }
      }
    }
    return null;
  }

}
