/*
 * Static file helpers: copying through FileOperatiorUtils after making the target's parent
 * directory, telling the image type from header bytes, and getting extensions. It also reads text
 * from assets, checks for files in the per-user directories from FilePathConfigUtil, reports free
 * external space and deletes recursively. The methods that open streams or query storage catch
 * their own exceptions and return null, "" or 0 instead.
 */
package com.android.miracle.app.util.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtil {

    /** 复制文件（在调用线程上完成），成功返回true */
    public static boolean copyFileToFile(File from, File to, FileOperatiorUtils.IFileCopyCallback callback) {
        // A target with no parent part, such as a bare file name, skips the directory creation.
        if (to.getParentFile() != null && !to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        FileOperatiorUtils copy = new FileOperatiorUtils(from, to);
        copy.setCallback(callback);
        // The copy runs on the calling thread through call(), and its boolean result is returned
        // as is.
        return copy.call();
    }

    public static boolean copyFileToFile(String from, String to, FileOperatiorUtils.IFileCopyCallback callback) {
        return copyFileToFile(new File(from), new File(to), callback);
    }

    /** 把文件复制到目录 toDir 下，文件名为 name */
    public static boolean copyFileToFile(String from, String toDir, String name, FileOperatiorUtils.IFileCopyCallback callback) {
        // For example ("/a/b.jpg", "/x", "c.jpg") copies the file to /x/c.jpg.
        return copyFileToFile(new File(from), new File(toDir, name), callback);
    }

    /** 由文件头判断图片类型：jpg、png、gif、bmp，不是图片或读不到为null */
    public static String getImageType(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Eight bytes are read but at most the first four are checked; a read of fewer than
            // four bytes is too short to tell and gives null.
            byte[] head = new byte[8];
            int n = in.read(head);
            if (n < 4) {
                return null;
            }
            // Bytes are masked with 0xff because Java bytes are signed, so values above 127 would
            // otherwise compare as negative.
            if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) {
                return "jpg";
            }
            // The signatures are checked in this order and the first match wins; anything else
            // returns null.
            if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return "png";
            }
            if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return "gif";
            }
            if (head[0] == 'B' && head[1] == 'M') {
                return "bmp";
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 扩展名（带"."，小写），没有为"" */
    public static String getExspansion(String path) {
        return getFileExt(path, true);
    }

    /**
     * 扩展名
     *
     * @param withDot 是否带"."
     */
    public static String getFileExt(String fileName, boolean withDot) {
        return GetFileExtName(fileName, withDot, true);
    }

    /**
     * 扩展名
     *
     * @param withDot   是否带"."
     * @param lowerCase 是否转小写
     */
    public static String GetFileExtName(String fileName, boolean withDot, boolean lowerCase) {
        if (fileName == null) {
            return "";
        }
        // Only the last path segment is looked at, so a dot in a directory name, as in
        // "/a.b/readme", gives "".
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        // For "photo.JPG" withDot gives ".JPG" and without it "JPG", and lowerCase then turns that
        // into "jpg". A trailing dot, as in "a.", gives "." or "".
        String ext = withDot ? name.substring(dot) : name.substring(dot + 1);
        return lowerCase ? ext.toLowerCase(Locale.getDefault()) : ext;
    }

    /** assets 中文本文件的内容（UTF-8），读不到为"" */
    public static String getAssetsDirContent(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // The whole asset is collected as bytes before decoding, so a multi-byte UTF-8
            // character split across two 4 KB reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDir(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** 用户某类目录下的文件是否存在 */
    public static boolean checkFileExists(Context context, String userId, String fileName,
                                          FilePathConfigUtil.FileTypeName type, boolean create) {
        // With create set, the directory is made as a side effect even though the method only
        // reports whether the file exists.
        String dir = FilePathConfigUtil.getInstance(context).getFilePath(userId, type, create);
        return new File(dir, fileName).exists();
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储的可用空间
     *
     * @param unit 0 字节，1 KB，2 MB，3 GB
     */
    public static long showFileAvailable(int unit) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long bytes = stat.getAvailableBytes();
            // Divides by 1024 once per unit, truncating each time. For example 5,000,000 bytes
            // with unit 2 gives 4882, then 4. Any failure returns 0, which looks the same as a
            // full disk.
            for (int i = 0; i < unit; i++) {
                bytes /= 1024;
            }
            return bytes;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 删除目录及其中的全部文件（也可以是单个文件） */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        if (dir.isDirectory()) {
            // listFiles can return null, for example on an I/O error, so the loop is guarded.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are ignored. The return value is only whether the top
                    // entry was deleted, and that fails if any child remained.
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteDirectory(String path) {
        // A null path gives false instead of an exception.
        return path != null && deleteDir(new File(path));
    }
}
