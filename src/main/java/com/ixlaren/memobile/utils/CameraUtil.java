/*
 * Starts the system camera and asks it to save the photo into a new temp file. The file is
 * returned so the caller can read it when the result for the same requestCode arrives. The method
 * returns null after a toast when camera permission is not granted, and also when the temp file
 * cannot be created.
 */
package com.ixlaren.memobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import me.nereo.multi_image_selector.f.FileUtils;

public class CameraUtil {

    public static File showCamera(Activity activity, int requestCode) {
        try{
            PackageManager pm = activity.getPackageManager();
            // Reads the current grant state for this package without prompting the user.
            int permission = pm.checkPermission(Manifest.permission.CAMERA, activity.getPackageName());
            if (permission == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android的图像捕获
                File file = FileUtils.createTmpFile(activity);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));                // 更改系统默认的存储地址(重要)

                activity.startActivityForResult(intent, requestCode);
                // The file is empty at this point; the camera fills it only after the started
                // activity finishes.
                return file;
            } else {
                ToastUtils.showShort("拍照被禁止，请在应用权限管理中把本应用的拍照权限设为允许。");
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return null;
    }
}
