/*
 * Computes MD5 digests of strings and files and renders both as lowercase hex through one shared
 * helper. Strings are hashed as UTF-8 bytes in a single call. Files are streamed in 8 KB chunks,
 * so a large file is never held in memory whole.
 */
package com.android.miracle.app.util.string;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具类
 */
public class MD5StringUtil {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff makes the byte unsigned and %02x pads it to two digits, so byte -1
            // becomes "ff" and 10 becomes "0a"; 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 字符串的MD5（32位小写） */
    public static String stringToMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** 文件的MD5（32位小写）；文件不存在时抛出FileNotFoundException，读取失败为null */
    public static String fileToMD5(File file) throws FileNotFoundException {
        // The stream is opened outside the try, so a missing file raises FileNotFoundException to
        // the caller instead of returning null.
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
