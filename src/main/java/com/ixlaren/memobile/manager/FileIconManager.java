package com.ixlaren.memobile.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;

import java.util.Locale;

/**
 * Icons of files by type, the way the app's file lists show them: the drawable named after the
 * file's extension ("pdf", "doc", ...), else the unknown-file icon.
 */
public class FileIconManager {

    public static int getAppIconResId(String fileType) {
        int resId = R.drawable.bxfile_file_unknow;
        Context context = MyApplication.myApplication;
        if (context != null && !TextUtils.isEmpty(fileType)) {
            String ext = fileType.startsWith(".") ? fileType.substring(1) : fileType;
            int typeResId = context.getResources().getIdentifier(ext.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
            if (typeResId != 0) {
                resId = typeResId;
            }
        }
        return resId;
    }
}
