/*
 * Reads image records from the device's external MediaStore and turns each row into an ImageInfo.
 * Only non-empty JPEG, PNG and GIF files are selected, newest modification first. The result is
 * capped at queryCount, and the cursor is closed before returning. An empty list comes back when
 * the query returns no cursor or no rows.
 */
package com.taltetec.imagepickerlib.d;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import com.taltetec.imagepickerlib.b.ImageInfo;

public class MediaQuery {

    /**
     * The query and the reads below refer to columns by index: 1 path, 2 name, 3 size, 4 MIME
     * type, 5 modification date.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.Media.DATA,               // 路径
            MediaStore.Images.Media.DISPLAY_NAME,       // 名称
            MediaStore.Images.Media.SIZE,               // 大小
            MediaStore.Images.Media.MIME_TYPE,          // 类型
            MediaStore.Images.Media.DATE_MODIFIED       // 修改日期
    };

    public static List<ImageInfo> queryImages(Context context, int queryCount) {
        List<ImageInfo> imageBeans = new ArrayList<>();

        // 此方法中使用 图像内容提供者(image content provider) 检索图像文件列表
        ContentResolver resolver = context.getContentResolver();
        // Builds "SIZE>0 AND (MIME_TYPE=? OR MIME_TYPE=? OR MIME_TYPE=?)", with the three
        // placeholders bound in order to the selectionArgs below.
        String selection = new StringBuilder()
                .append(PROJECTION[3])  // SIZE列
                .append(">0")           // 过滤大小为0的无效文件
                .append(" AND (")       // 与操作
                .append(PROJECTION[4])  // MIME_TYPE列
                .append("=?")           // 过滤指定的 MIME_TYPE
                .append(" OR ")         // 或操作
                .append(PROJECTION[4]).append("=?")
                .append(" OR ")
                .append(PROJECTION[4]).append("=?")
                .append(")")
                .toString();
        String selectionArgs[] = {"image/jpeg", "image/png", "image/gif"};
        String sortOrder = PROJECTION[5] + " DESC";     // 按修改日期降序排列

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, sortOrder);
        // The do-while adds the first row before checking the count. With 50 matching rows and
        // queryCount 20 it returns 20 items, but a queryCount of 0 still returns 1.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // 根据选择条件获取图片信息
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                // DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds here.
                long modify = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[5])) * 1000;

                ImageInfo info = new ImageInfo(name, path, type, size, modify);
                imageBeans.add(info);
            } while (!cursor.isClosed() && cursor.moveToNext() && imageBeans.size() < queryCount);
        }
        if (cursor != null)
            cursor.close();
        return imageBeans;
    }
}
