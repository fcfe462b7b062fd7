/*
 * Launches the system camera app to write a photo into a freshly named file, shared with that app
 * through a FileProvider URI. The file is empty until the camera app returns a result.
 */
package com.taltetec.imagepickerlib.d;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraHelper {

    /**
     * Starts the system camera with a new picture file as its output and returns that file, or
     * null when no camera app is there.
     */
    public static File takePicture(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, a toast is shown and no file or activity is
        // started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "no camera", Toast.LENGTH_SHORT).show();
            return null;
        }
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // The name resolves only to the second, so two shots taken within the same second get the
        // same name, and the second overwrites the first.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        // The authority must match a FileProvider declared in the manifest with the same name;
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".viewers.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app permission to write the photo into the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // The caller keeps this file to read once onActivityResult arrives with requestCode.
        return file;
    }
}
