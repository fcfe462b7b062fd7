/*
 * Image helpers built on BitmapFactory: size probing, power-of-two subsampled decoding, EXIF-based
 * rotation, and writing bitmaps as JPEG or PNG. The compress path chains these steps: decode
 * (subsampled when a max side is given), rotate by the source's EXIF angle, make the target
 * directory, write, then pass the target path to an optional callback. It also places bitmaps into
 * text as ImageSpans.
 */
package com.android.miracle.app.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.android.miracle.app.interfaces.CallbackInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片操作：读取、压缩复制、旋转、保存、图文混排
 */
public class ImageOprateUtils {

    /** 发送图片的质量：原图或标准（压缩） */
    public enum IMAGE_QUAITY {
        ORIGINAL, STANDARD
    }

    /** 标准质量时图片的最长边 */
    private static final int STANDARD_MAX_SIDE = 1280;
    /**
     * JPEG quality for the standard setting; PNG encoding ignores the quality value.
     */
    private static final int STANDARD_QUALITY = 80;

    /**
     * 压缩并复制图片到目标目录
     *
     * @param srcPath  源图片
     * @param dstDir   目标目录
     * @param fileName 目标文件名
     * @param quality  原图（不缩放，质量100）或标准（最长边1280，质量80）
     * @param callback 成功后以目标路径回调，可为null
     */
    public static boolean copyImageAndCompressByAsk(String srcPath, String dstDir, String fileName,
                                                    IMAGE_QUAITY quality, CallbackInterface callback) {
        if (quality == IMAGE_QUAITY.ORIGINAL) {
            // A maxSide of 0 selects the full-resolution decode.
            return compress(srcPath, dstDir, fileName, 0, 100, callback);
        }
        return compress(srcPath, dstDir, fileName, STANDARD_MAX_SIDE, STANDARD_QUALITY, callback);
    }

    /**
     * 以给定的JPEG质量（0-100）压缩并复制图片（最长边1280）
     */
    public static boolean copyImageAndCompressByAsk(String srcPath, String dstDir, String fileName, int quality,
                                                    CallbackInterface callback) {
        // This overload always subsamples to the standard side; only the quality is taken from the
        // caller.
        return compress(srcPath, dstDir, fileName, STANDARD_MAX_SIDE, quality, callback);
    }

    private static boolean compress(String srcPath, String dstDir, String fileName, int maxSide, int quality,
                                    CallbackInterface callback) {
        // Subsampling stops before either side drops below maxSide. For example a 4000x3000 image
        // with 1280 decodes at sample 2 to 2000x1500, because sample 4 would give 1000 on one
        // side.
        Bitmap bitmap = maxSide > 0 ? getBitmap(srcPath, maxSide, maxSide) : getBitmap(srcPath);
        if (bitmap == null) {
            return false;
        }
        // The angle is read from the source file because a decoded bitmap carries no EXIF, so the
        // rotation has to be baked into the pixels before writing.
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            bitmap = rotaingImageView(degree, bitmap);
        }
        File dir = new File(dstDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, fileName);
        // If the write fails, the callback is not called and false is returned; the target file
        // may already have been created.
        if (!writeJpeg(bitmap, target, quality)) {
            return false;
        }
        if (callback != null) {
            callback.onCallback(target.getAbsolutePath());
        }
        return true;
    }

    private static boolean writeJpeg(Bitmap bitmap, File target, int quality) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // Despite the method's name, a target whose name ends in ".png" (any case) is written
            // as PNG, and the quality then has no effect.
            Bitmap.CompressFormat format = target.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 读取本地图片 */
    public static Bitmap getBitmap(String path) {
        // Missing paths and directories return null before decoding; decodeFile also returns null
        // for data it cannot decode.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** 读取本地图片，按采样缩小到不小于给定宽高 */
    public static Bitmap getBitmap(String path, int width, int height) {
        // Reads the dimensions first, so the full image is never loaded just to measure it.
        BitmapFactory.Options options = getImageOptions(path);
        // BitmapFactory leaves the size at -1 when the file is not a decodable image.
        if (options == null || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while both halved sides stay at or above the target. For example
        // 3000x2000 with 500x500 goes 1, 2, 4 and stops there, because 3000/8=375 is too small,
        // giving 750x500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }

    /** 读取图片资源 */
    public static Bitmap getBitmap(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getLocalBitmap(Context context, String path) {
        return getBitmap(path);
    }

    /** 只读图片的尺寸 */
    public static BitmapFactory.Options getImageOptions(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns null and fills in just the size fields, so no pixel memory
        // is used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** 把图片在原位置压缩为标准质量，返回压缩后的图片 */
    public static Bitmap getimage(String path) {
        // Overwrites the source file in place with the subsampled image; unlike compress, no EXIF
        // rotation is applied here.
        Bitmap bitmap = getBitmap(path, STANDARD_MAX_SIDE, STANDARD_MAX_SIDE);
        if (bitmap != null) {
            // The write result is ignored, and the bitmap is returned even if the overwrite
            // failed.
            writeJpeg(bitmap, new File(path), STANDARD_QUALITY);
        }
        return bitmap;
    }

    /** 图片的EXIF旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to normal. Only the three rotation values are recognised, so
            // every other orientation gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** 旋转图片 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle == 0) {
            // A zero angle returns the same instance, so callers cannot assume they got a new
            // bitmap.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creates a new rotated bitmap with filtering and leaves the original to the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 保存图片到文件（按扩展名选择PNG或JPEG） */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Full quality; the format is chosen from the path's extension through writeJpeg.
        return writeJpeg(bitmap, file, 100);
    }

    /**
     * 保存图片到文件
     *
     * @param type 图片类型（扩展名）：png 存为PNG，其它存为JPEG
     */
    public static boolean savePhotoToSDCard(Bitmap bitmap, String path, String type) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The format comes from the type argument, not from the path, so "a.jpg" with type
            // "png" receives PNG data.
            Bitmap.CompressFormat format = "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 用图片替换文字中 [start, end) 的部分 */
    public static void setMySpan(Context context, Bitmap bitmap, SpannableString text, int start, int end) {
        setMySpan(context, bitmap, text, start, end, 1f);
    }

    /** 用按比例缩放的图片替换文字中 [start, end) 的部分 */
    public static void setMySpan(Context context, Bitmap bitmap, SpannableString text, int start, int end,
                                 float scale) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The scaled size is truncated but kept at least 1 pixel. For example 30x20 at 0.5 gives
        // 15x10, and at 0.01 gives 1x1.
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        drawable.setBounds(0, 0, w, h);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image. start and end
        // must lie within the text, or setSpan throws.
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
