package com.ixlaren.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;

/**
 * File helpers of the SDK.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Closes each non-null closeable, ignoring failures.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The app's own directory on shared storage (named by its package), kept apart from the
     * app-private files so what is written there outlives the app's data.
     */
    public static File getRootDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName());
    }

    /**
     * name itself when dir holds no file of that name, else the first "base(n).ext" (n from 1)
     * that it does not hold.
     */
    public static String noneDuplicatedNameInPath(String dir, String name) {
        if (!new File(dir, name).exists()) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + ext;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }
}
