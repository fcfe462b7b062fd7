/*
 * Shows a QR code for the app's download page next to the app icon and name, plus a top-bar menu
 * for saving an image or opening the scanner. initData encodes ConfigUtil.APP_DOWNLOAD_PAGE_URL
 * into a bitmap with ZxingUtil. The right top-bar button opens a bottom dialog that is built once
 * and reused. Saving writes an image to the user's save-photo folder under a random name, renames
 * it to its MD5 hash, and asks the media scanner to index the result.
 */
package com.ixlaren.ui.my.fragment.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.app.zxing.encode.ZxingUtil;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.zxing.MyMipcaActivityCapture;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 二维码显示界面
 */
public class QrCodeFragment extends MyBaseFragment implements View.OnClickListener {
    private TopNavigationBarView mTopbar;
    private ImageView mCodeImageView;
    /**
     * Built on the first menu tap and kept, so later taps reuse the same dialog and its listener.
     */
    private ChatBaseDialog mCustomDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_qrcode;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {

        mTopbar = (TopNavigationBarView) getViewById(R.id.tab_my_qrcode_topbar);
        // The right button shows the qr_code_more icon, and onClick opens the menu from it.
        mTopbar.initView("返回", R.drawable.public_topbar_back_arrow,
                0, "二维码", "", R.drawable.qr_code_more, 0);
        mCodeImageView = (ImageView) getViewById(R.id.code_imageView);
        ImageView ivIconLarge = (ImageView) getViewById(R.id.imageView2);
        ivIconLarge.setImageDrawable(ApkUtils.getInstance(getActivity()).getAppIcon());
        ImageView ivIconSmall = (ImageView) getViewById(R.id.ivIconSmall);
        ivIconSmall.setImageDrawable(ApkUtils.getInstance(getActivity()).getAppIcon());
        TextView tvAPPName = (TextView) getViewById(R.id.textView1);
        tvAPPName.setText(ApkUtils.getInstance(getActivity()).getApplicationName());
        TextView tvTips = (TextView) getViewById(R.id.tvTips);
        tvTips.setText("扫一扫上面的二维码图案,下载"+ ApkUtils.getInstance(getActivity()).getApplicationName());
    }

    @Override
    public void initData() {
        Bitmap bitmap = ZxingUtil.str2Bitmap(getActivity(), ConfigUtil.APP_DOWNLOAD_PAGE_URL);
        mCodeImageView.setImageBitmap(bitmap);
    }

    @Override
    public void initListener() {
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public void onClick(View view) {
        if (view == mTopbar.getRight_btn()) {
            showDialog();
        } else if (view == mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        String[] ss = {getResources().getString(R.string.save_photo), getResources().getString(R.string.scan_qrcode)};
        if (mCustomDialog == null) {
            BottomSelectView parentView = new BottomSelectView(getActivity());
            List<String> names = new ArrayList<String>();
            names.add(getString(R.string.save_photo));
            names.add(getString(R.string.scan_qrcode));
            // The listener tells items apart by comparing each tapped view's tag with the two item
            // strings.
            parentView.addSelectItem(names, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getString(R.string.save_photo))) {
                        savePhoto();
                    } else if (v.getTag().equals(getString(R.string.scan_qrcode))) {
                        Bundle bundle = new Bundle();
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.back));
                        ActivityHelper.toAct(getActivity(), MyMipcaActivityCapture.class, bundle);
                    }
                    // The dialog closes after any tap, whether or not a tag matched.
                    mCustomDialog.dismiss();
                }
            });
            mCustomDialog = new ChatBaseDialog(getActivity(), true, true);
            mCustomDialog.setBodyView(parentView);
        }
        mCustomDialog.showListDialog();
    }

    private void savePhoto() {
        File mediaStorageDir = Environment
                .getExternalStorageDirectory();
        // The external storage root is created if missing; if that fails, the save stops with a
        // toast.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.failed_to_access_sd_card));
                return;
            }
        }

        // A random UUID file name is used first, since the content hash is only known after the
        // file is written.
        String personPresonalcardPath = FilePathConfigUtil.getInstance(getActivity())
                .getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                        FilePathConfigUtil.FileTypeName.SAVE_PHOTO, true)
                + "/" + UUID.randomUUID().toString() + ".png";
        // The saved image is decoded from the appcode drawable resource, not taken from
        // mCodeImageView.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.appcode);
        ImageOprateUtils.savePhotoToSDCard(bmp, personPresonalcardPath);
        File file = new File(personPresonalcardPath);
        String md5Name = null;
        if (file != null && file.exists()) {
            try {
                // The MD5 of the written file becomes its final name, so saving identical content
                // again yields the same name; if hashing throws, the error is printed and md5Name
                // stays null.
                md5Name = MD5StringUtil.fileToMD5(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String newFilePath = FilePathConfigUtil.getInstance(getActivity())
                .getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID,
                        FilePathConfigUtil.FileTypeName.SAVE_PHOTO, true)
                + "/" + md5Name + ".png";
        File newFile = new File(newFilePath);
        //重命名文件
        if (file.exists() && file.renameTo(newFile)) {
            file = newFile;
            ToastUtils.show(getActivity(), "图片已成功保存至:" + newFilePath);
        } else if (file.exists()) {
            ToastUtils.show(getActivity(), "图片已成功保存至:" + personPresonalcardPath);
        } else {
            ToastUtils.show(getActivity(), "图片保存失败");
            return;
        }
        //通知图库更新
        // The media scanner broadcast asks the gallery to index the saved file under its final name.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        getActivity().sendBroadcast(mediaScanIntent);
    }
}
