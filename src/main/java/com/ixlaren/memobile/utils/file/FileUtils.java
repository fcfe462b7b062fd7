/*
 * Tests whether a path is a directory and formats byte counts in 1024-based units with one
 * decimal.
 */
package com.ixlaren.memobile.utils.file;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * File checks and size text.
 */
public class FileUtils {

    public static boolean isDir(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * "512B", "1.5KB", "2.0MB", "1.2GB".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Largest unit first: 1536 bytes is below mb but at least kb, giving 1.5KB.
        if (size >= gb) {
            return String.format(Locale.US, "%.1fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1fKB", (float) size / kb);
        }
        // Below 1024, e.g. 512 gives 512B; negative sizes also end here.
        return size + "B";
    }
}
