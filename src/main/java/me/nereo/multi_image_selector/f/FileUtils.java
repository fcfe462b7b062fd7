/*
 * Makes the empty file a camera photo is written to.
 */
package me.nereo.multi_image_selector.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * A new empty file for a photo about to be taken, in the app's pictures folder.
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // With no external files directory available, a Pictures folder under internal storage is
        // used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Fails with IOException only when the folder is missing and can't be made; the caller
        // shows a toast instead of starting the camera.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds unique characters after the time stamp, so two shots in the same
        // second still get different files.
        return File.createTempFile("multi_image_" + stamp, ".jpg", dir);
    }
}
