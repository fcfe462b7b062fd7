/*
 * Builds an ACTION_VIEW intent that lets another app open a local file, taking the MIME type from
 * the file's lowercased extension and the URI form from the platform version.
 */
package com.android.miracle.app.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用其它应用打开文件的Intent（按扩展名决定类型）
 */
public class FileIntentUtils {

    public static Intent openFile(Context context, String filePath) {
        return openFile(context, new File(filePath));
    }

    public static Intent openFile(Context context, File file) {
        // The MIME lookup takes a lowercase extension with no dot, so "Report.PDF" is looked up as
        // "pdf".
        String ext = FileUtil.GetFileExtName(file.getName(), false, true);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // A missing or unknown extension gives null, so the wildcard type is used and any viewer
        // can match.
        if (mime == null) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".viewers.fileprovider", file)
                : Uri.fromFile(file), mime);
        return intent;
    }
}
