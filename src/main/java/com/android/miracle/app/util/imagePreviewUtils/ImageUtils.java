/*
 * Bitmap sizing and saving helpers. autoPicSize fits image dimensions into a small display box
 * while keeping the aspect ratio. saveBitmap writes a bitmap to a file as full-quality JPEG,
 * replacing any existing file; the String overload only wraps the path in a File.
 */
package com.android.miracle.app.util.imagePreviewUtils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    @Deprecated
    private static int[] getSuitSize(float bmpWidth, float bmpHeight) {
        // Example: 400 wide by 100 high gives rate 4, width clamped to 200, height 50, stored as
        // {50, 200} in the first two branches.
        float rate = bmpWidth / bmpHeight;
        int[] suitSize = new int[2];
        int maxHeight = 200;
        int maxWidth = 200;
        int minHeight = 10;
        int minWidth = 10;

        if (bmpWidth < minWidth || bmpWidth > maxWidth) {
            float suitWidth = Math.min(Math.max(minWidth, bmpWidth), maxWidth);
            float suitHeight = suitWidth / rate;
            suitSize[0] = (int) suitHeight;
            suitSize[1] = (int) (suitWidth);
            return suitSize;
        } else if (bmpHeight <= minHeight || bmpHeight >= maxHeight) {
            float suitHeight = Math.min(Math.max(minHeight, bmpHeight), maxHeight);
            float suitWidth = suitHeight * rate;
            suitSize[0] = (int) suitHeight;
            suitSize[1] = (int) suitWidth;
            return suitSize;
        } else {
            suitSize[0] = (int) bmpWidth;
            suitSize[1] = (int) bmpHeight;
            return suitSize;
        }
    }


    /**
     * Takes height then width but returns {width, height}. The longer side is capped at 150, and a
     * wide image's width is raised to at least 150 while a tall image's height is raised to at
     * least 100. Example: height 80, width 40 becomes {50, 100}.
     */
    public static int[] autoPicSize(int bmpHeight, int bmpWidth) {
        int defaultHeight = 150;
        int defaultWidth = 150;
        int minHeight = 100;
        int minWidth = 150;
        int[] suitSize = new int[2];

        if (bmpWidth > bmpHeight) {
            if (bmpWidth > defaultWidth) {
                // Integer division truncates: 600 wide by 301 high gives 150 * 301 / 600 = 75.
                bmpHeight = (defaultWidth * bmpHeight) / bmpWidth;
                bmpWidth = defaultWidth;
            } else if (bmpWidth < defaultWidth) {
                if (bmpWidth <= minWidth) {
                    if (bmpWidth < minWidth) {
                        // Example: width 100, height 40 becomes width 150, height 150 * 40 / 100 =
                        // 60.
                        bmpHeight = (minWidth * bmpHeight) / bmpWidth;
                        bmpWidth = minWidth;
                    }
                }
            }
        } else if (bmpWidth < bmpHeight) {
            if (bmpHeight > defaultHeight) {
                bmpWidth = (defaultHeight * bmpWidth) / bmpHeight;
                bmpHeight = defaultHeight;
            } else if (bmpHeight < defaultHeight) {
                if (bmpHeight <= minHeight) {
                    if (bmpHeight < minHeight) {
                        bmpWidth = (minHeight * bmpWidth) / bmpHeight;
                        bmpHeight = minHeight;
                    }
                }
            }
        } else {
            // Square images above 150 become 150x150, those below 100 become 150 wide by 100 high,
            // and sizes from 100 to 150 stay unchanged.
            if (bmpWidth > defaultHeight) {
                bmpHeight = defaultHeight;
                bmpWidth = defaultWidth;
            } else if (bmpWidth <= minHeight || bmpWidth >= defaultHeight) {
                if (bmpWidth < minHeight) {
                    bmpHeight = minHeight;
                    bmpWidth = minWidth;
                } else if (bmpHeight == 0 && bmpWidth == 0) {
                    bmpHeight = minHeight * 2;
                    bmpWidth = minWidth * 2;
                }
            }
        }
        suitSize[0] = bmpWidth;
        suitSize[1] = bmpHeight;

        return suitSize;
    }




    public static boolean saveBitmap(Bitmap bitmap, String bitmapPath) {
        File bitmapFile = new File(bitmapPath);
        return saveBitmap(bitmap, bitmapFile);
    }

    public static boolean saveBitmap(Bitmap bitmap, File bitmapFile) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        if (bitmapFile.exists()) {
            // Deleting first means a failed write leaves no old file behind at that path.
            bitmapFile.delete();
        }
        try {
            fos = new FileOutputStream(bitmapFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Success means only that no exception was thrown; the boolean returned by compress is
            // not consulted.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the write succeeded.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
