package com.ixlaren.memobile.utils;

import android.content.Context;

import java.io.File;

/**
 * File checks for the screens.
 */
public class FileUIUtil {

    /**
     * True for an existing, non-empty file. When it is not and a context is given, the user is
     * told the file cannot be found.
     */
    public static boolean checkFileValidity(Context context, File file) {
        boolean valid = file != null && file.isFile() && file.length() > 0;
        if (!valid && context != null) {
            ToastUtils.showShort(context, "文件不存在或已损坏");
        }
        return valid;
    }
}
