/*
 * Returns the raw text of a named assets file by delegating to FileUtil.getAssetsDirContent,
 * without parsing it.
 */
package com.android.miracle.app.util.system;

import android.content.Context;

import com.android.miracle.app.util.file.FileUtil;

/**
 * 读取 assets 中的 JSON 文件
 */
public class AppJsonFileReader {

    /** 文件内容，读不到为"" */
    public static String readLocalJson(Context context, String fileName) {
        return FileUtil.getAssetsDirContent(context, fileName);
    }
}
