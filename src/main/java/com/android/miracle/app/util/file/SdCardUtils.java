/*
 * Three static helpers for external storage: a mounted check, a search for a second storage
 * volume, and the primary external storage directory.
 */
package com.android.miracle.app.util.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;

/***
 * SD卡操作工具类
 */
public class SdCardUtils
{
    /***
     *  @description 判断当前的SDCard 是否可使用
     *  @return 当前SDCard是否存在并且可进行读写
     */
    public static boolean checkSDCardAvailable()
    {
        // True only for MEDIA_MOUNTED, so a volume mounted read-only counts as unavailable.
        return android.os.Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED);
    }

    /***
     *  @description 获取外置 sd 卡的路径
     *  @param mContext
     *  @return 外置 sd 卡路径，未找到时为空字符串
     */
    public static String getSecondExterPath(Context mContext) {
        String extrCardPath ="";
        // Below API 9 the search is skipped and the empty string is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

            //sdcard包含外置的sd卡
            try {
                // getVolumePaths is called by reflection; if it is missing or fails, the exception
                // is printed and whatever was found so far is returned, which is the empty string.
                String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
                for (int i = 0; i < paths.length; i++) {
                    String itempath = paths[i];
                    File file = new File(itempath);
                    File[] filelist = file.listFiles();
                    // A volume is taken only if it lists at least one entry and is not the primary
                    // storage path. For example, with primary /storage/emulated/0 and volumes
                    // /storage/emulated/0 and /storage/sdcard1, where the second holds files, the
                    // result is /storage/sdcard1.
                    if (filelist != null && filelist.length > 0) {
                        if (!sdDir.equals(itempath)) {
                            extrCardPath = itempath;
                            break;
                        }

                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return extrCardPath;
    }

    /***
     *  @description 获取SD卡的根目录
     *  @return 当前SdCard 对应的File
     */
    public static File getSdCardDir()
    {
        File dirFile = null;
        // Returned whatever the mount state is; call checkSDCardAvailable first to know whether it
        // can be used.
        dirFile = android.os.Environment.getExternalStorageDirectory();

        return dirFile;
    }
}
