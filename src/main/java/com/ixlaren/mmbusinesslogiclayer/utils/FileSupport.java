package com.ixlaren.mmbusinesslogiclayer.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.ixlaren.mmbusinesslogiclayer.http.SimpleFileInfo;

import java.io.File;

/**
 * Local file helpers of the business layer.
 */
public final class FileSupport {

    private static final FileSupport INSTANCE = new FileSupport();

    private FileSupport() {
    }

    public static FileSupport get() {
        return INSTANCE;
    }

    /**
     * The business layer's root directory on this device (PathManager's).
     */
    public String getRootDir() {
        return com.ixlaren.mmbusinesslogiclayer.PathManager.get().getRootDir();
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

    /**
     * The MD5 (lower-case hex) of the file's bytes, read whatever its size; null when it cannot
     * be read.
     */
    public static String force2getFileMd5(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
