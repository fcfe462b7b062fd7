package com.android.miracle.app.util.file;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用其它应用打开文件的Intent（按扩展名决定类型）
 */
public class FileIntentUtils {

    public static Intent openFile(String filePath) {
        return openFile(new File(filePath));
    }

    public static Intent openFile(File file) {
        String ext = FileUtil.GetFileExtName(file.getName(), false, true);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), mime);
        return intent;
    }
}
