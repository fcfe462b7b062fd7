package com.ixlaren.mmbusinesslogiclayer.utils;

import com.ixlaren.mmbusinesslogiclayer.http.SimpleFileInfo;

import java.io.File;

/**
 * Local file helpers of the business layer.
 */
public final class FileSupport {

    private FileSupport() {
    }

    /**
     * The name, extension and length of an existing file; a name without extension gets
     * defaultExt. Null when the path is empty or names no file.
     */
    public static SimpleFileInfo parseFile(String path, String defaultExt) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : defaultExt;
        if (dot <= 0 && defaultExt != null && !defaultExt.isEmpty()) {
            name = name + "." + defaultExt;
        }
        return new SimpleFileInfo(name, ext, file.length());
    }
}
