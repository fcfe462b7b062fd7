/*
 * Shows one local image file, whose path comes from the "filePath" extra, full screen. A tap
 * closes the activity. A long press opens a one-item dialog that copies the file into a
 * miracle_Images folder under external storage with a random .jpg name, then asks the media
 * scanner to index the copy.
 */
package com.ixlaren.ui.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.imageview.ScaleLocaltionImageView;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.memobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 显示本地图片
 */
public class ImageShowActivity extends MyBaseActivity implements View.OnClickListener {
    ScaleLocaltionImageView scaleImageView;
    private String filePath;
    /**
     * Intent extra key under which callers pass the image path.
     */
    public static final String key_filePath = "filePath";
    private ChatBaseDialog customDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUIView stores filePath, which saveImage later reads.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        // The path read here is both displayed and used as the source when saving.
        scaleImageView = (ScaleLocaltionImageView) findViewById(R.id.scaleimg_click);
        //获取图片路径
        filePath = getIntent().getExtras().getString(key_filePath);
        //设置图片
        ImageReqBean req = new ImageReqBean(scaleImageView, filePath);
        ImageLoadUtils.displayLocalImg(req);
    }

    @Override
    public void initListener() {
        //点击关闭当前界面
        scaleImageView.setOnClickListener(this);
        //长按操作
        scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                showOperateDialog();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * The dialog is built once and reused; clicking any item dismisses it after an optional save.
     */
    private void showOperateDialog() {
        if (customDialog == null) {
            BottomSelectView parentView = new BottomSelectView(this);
            List<String> names = new ArrayList<>();
            names.add(getString(R.string.save_photo));
            parentView.addSelectItem(names, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getString(R.string.save_photo))) {
                        saveImage();
                    }
                    customDialog.dismiss();
                }
            });
            customDialog = new ChatBaseDialog(this, true, true);
            customDialog.setBodyView(parentView);
        }
        customDialog.showListDialog();
    }

    /**
     * Every copy gets a UUID name ending in ".jpg", whatever the source format is.
     */
    public void saveImage() {
        final File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            ToastUtils.show(this, getResources().getString(R.string.save_faile_photo_not_exit));
            return;
        }
        //判断是否可以对SDcard进行操作
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            ToastUtils.show(this, getResources().getString(R.string.failed_to_access_sd_card));
            return;
        }
        //文件保存路径
        String Images_name = File.separator + "miracle_Images";
        String Images_path = mediaStorageDir.getPath() + File.separator + Images_name;
        File ImagesFile = new File(Images_path);
        if (!ImagesFile.exists()) {
            ImagesFile.mkdirs();
        }
        String copyPath = mediaStorageDir.getPath() + File.separator + Images_name + File.separator + UUID.randomUUID() + ".jpg";
        File copyFile = new File(copyPath);
        // On success, a toast and a media-scanner broadcast for the copy follow; on failure only a
        // toast appears.
        FileUtil.copyFileToFile(srcFile, copyFile, new FileOperatiorUtils.IFileCopyCallback() {
            @Override
            public void success() {
                ToastUtils.show(ImageShowActivity.this, getResources().getString(R.string.save_success));
                //保存图片后发送广播通知媒体库扫描
                Uri fileUri = Uri.fromFile(copyFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(fileUri);
                sendBroadcast(mediaScanIntent);
            }

            @Override
            public void startCopy() {

            }

            @Override
            public void failed(Exception e) {
                ToastUtils.show(ImageShowActivity.this, getResources().getString(R.string.save_faile));
            }
        });
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public void onClick(View v) {
        // Only a click on the image view closes the activity.
        if (v == scaleImageView) {
            //关闭当前界面
            finish();
        }
    }
}
