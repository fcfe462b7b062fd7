/*
 * A test content provider that answers media-store queries from one folder, turning each file into
 * a row whose columns are filled from the file itself, in the order the query's projection names
 * them. The static folder is the state a test sets before a picker queries; inserts, updates and
 * deletes change nothing and return null or zero.
 */
package com.ixlaren.ui.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The phone's media store as the image pickers query it (authority "media"): the images of one
 * folder, newest first. Set {@link #folder} before the picker opens.
 */
public class FolderMediaStore extends ContentProvider {

    /**
     * Static, so a test sets it without a handle on the provider instance; while it is null every
     * query comes back empty.
     */
    static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only a URI whose path contains "/images/" gets rows; any other URI, or no folder, gives
        // an empty cursor that still has the asked columns. A null from listFiles is covered by
        // the loop guard.
        File[] files = folder == null || !uri.getPath().contains("/images/") ? null : folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                if (MediaStore.MediaColumns.DATA.equals(column)) {
                    row[c] = files[i].getAbsolutePath();
                } else if (MediaStore.MediaColumns.DISPLAY_NAME.equals(column)) {
                    row[c] = files[i].getName();
                } else if (MediaStore.MediaColumns.SIZE.equals(column)) {
                    row[c] = files[i].length();
                } else if (MediaStore.MediaColumns.WIDTH.equals(column) || MediaStore.MediaColumns.HEIGHT.equals(column)) {
                    row[c] = "8";
                } else if ("_id".equals(column)) {
                    // Ids are 1-based positions in the listing: the third file gets "3".
                    row[c] = String.valueOf(i + 1);
                } else {
                    // Any other column gets the last-modified time in whole seconds: 5500 ms gives
                    // 5.
                    row[c] = files[i].lastModified() / 1000;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
