/*
 * Static, stateless helpers for media previews: read the EXIF rotation of an image file and rotate
 * a bitmap by it, format a byte count as KB or MB, shrink a bitmap so its longer side fits a
 * bound, and grab a video frame as a thumbnail. getBitmapDegree and rotateBitmapByDegree are meant
 * to be used together; the other methods stand alone.
 */
package com.android.miracle.app.util.imagePreviewUtils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

public class ImagePreviewUtils {
    private ImagePreviewUtils() {
    }


    /**
     * 获取图片旋转角度
     *
     * @param filepath
     * @return
     */
    public static int getBitmapDegree(String filepath) {
        // An unreadable file, a missing tag or any orientation other than the three plain
        // rotations (such as a mirrored one) yields 0.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(filepath);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * 旋转图片
     *
     * @param bm
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据角度生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            if (bm != null)
                // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // On a null input or OutOfMemoryError the original bitmap (possibly null) is returned, so
        // callers always get something drawable or null, never an exception.
        if (returnBm == null) {
            returnBm = bm;
        }
        return returnBm;
    }


    /**
     * 计算文件的 视频、音频、文件、 大小等显示
     *
     * @param fileLen
     * @return
     */
    public static String caculateSize(int fileLen) {
        DecimalFormat df = new DecimalFormat("#.##");
        String resource_size = "";
        // The switch to MB happens above 1000 KB: 1,024,000 bytes gives "1000KB", while 1,500,000
        // bytes gives 1464.8 KB and so "1.43MB".
        if ((fileLen / 1024.0) > 1000) {
            resource_size = df.format(fileLen / 1024.0 / 1024.0) + "MB";
        } else {
            resource_size = df.format(fileLen / 1024.0) + "KB";
        }
        return resource_size;
    }

    public static Bitmap ChangeSizeBitMap(Bitmap bt, int resize) {
        Bitmap bitmap = null;
        int src_width = bt.getWidth();
        int src_height = bt.getHeight();
        float bmpWidth = bt.getWidth();
        float bmpHeight = bt.getHeight();
        float scaleWidth = (float) resize / bmpWidth;
        float scaleHeight = (float) resize / bmpHeight;
        // The longer side decides the scale: 400x200 with resize 100 gives 0.25 on both axes,
        // producing 100x50.
        if (bmpWidth >= bmpHeight) {
            if (bmpWidth > resize) {
                scaleHeight = scaleWidth = (float) resize / bmpWidth;
            }
        } else {
            if (bmpHeight > resize) {
                scaleHeight = scaleWidth = (float) resize / bmpHeight;
            }
        }


        // If either scale is above 1, bt itself is returned, not a copy, so recycling the result
        // also recycles the input.
        if (scaleWidth > 1 || scaleHeight > 1) {
            bitmap = bt;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bt, 0, 0, src_width,
                    src_height, matrix, true);
        }
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MICRO_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and later, an empty header map is passed with the data source.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // bitmap stays null
        } catch (RuntimeException ex) {
            // bitmap stays null
        } finally {
            // release runs in finally so the retriever is freed even when setDataSource throws.
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up (release() may throw IOException).
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            // When this branch runs, the frame is scaled and center-cropped to width by height,
            // and OPTIONS_RECYCLE_INPUT recycles the full-size frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
