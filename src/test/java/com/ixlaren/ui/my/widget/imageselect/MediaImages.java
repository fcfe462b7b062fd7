// Stand-in for the device's media store (the "media" content provider) in the screen tests.
package com.ixlaren.ui.my.widget.imageselect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the device's media store ("media" provider): the images the test puts on the device. */
public class MediaImages extends ContentProvider {

    /**
     * Shared between put and query: the provider instance Robolectric creates reads this static
     * list, so it lists whatever the latest put wrote.
     */
    private static final List<File> images = new ArrayList<File>();

    /** Writes count PNG pictures to the device and lists them in the media store; returns them. */
    public static List<File> put(int count) throws Exception {
        // A second put replaces the earlier pictures instead of adding to them.
        images.clear();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            // Even-numbered pictures are red and odd ones blue, so photo0 is red and photo1 is
            // blue.
            b.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(f);
        }
        // The provider is registered under the media store's authority only after the list is
        // filled, so queries made through the content resolver reach query.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        // The caller gets a copy, so changing it leaves the list the provider reads unchanged.
        return new ArrayList<File>(images);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        // Only paths containing /images/ get rows; any other media path gives an empty cursor with
        // the requested columns.
        if (!uri.getPath().contains("/images/")) {
            return c;
        }
        // Selection, arguments and sort order are not applied: rows always come in the order put
        // wrote them.
        for (int i = 0; i < images.size(); i++) {
            File f = images.get(i);
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                String col = projection[k];
                row[k] = MediaStore.Images.Media.DATA.equals(col) ? f.getAbsolutePath()
                        : MediaStore.Images.Media.DISPLAY_NAME.equals(col) ? f.getName()
                        : MediaStore.Images.Media.DATE_ADDED.equals(col) ? (Object) (1000L - i)
                        : MediaStore.Images.Media.WIDTH.equals(col) ? "600"
                        : MediaStore.Images.Media.HEIGHT.equals(col) ? "400"
                        : String.valueOf(i + 1);
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, deletes and updates change nothing here.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
