/*
 * Shows a QR-code business card screen whose top bar offers a back button and a "more" menu for
 * saving the bundled QR image or opening the scanner. initFragment finds the top bar before
 * attaching listeners, so its buttons exist when this fragment is set as their click listener. The
 * menu is a list dialog built once and reused. Choosing save decodes a drawable, writes it as a
 * PNG under the user's save-photo folder, renames it to its MD5 hash and asks the media scanner to
 * index the result.
 */
package com.ixlaren.ui.my.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.dialog.CustomDialog;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.app.zxing.MipcaActivityCapture;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.util.UUID;

/**
 * 二维码名片Fragment
 */
public class QrCodeFragment extends BaseFragment implements View.OnClickListener {
	/*************************************** View ***************************/
	/**二维码名片Fragment标题*/
	private TopNavigationBarView tab_my_qrcode_topbar;
	/*************************************** 辅助类 ***************************/
	//提示框
	private CustomDialog customDialog;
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
		//标题
		tab_my_qrcode_topbar=(TopNavigationBarView) getViewById(R.id.tab_my_qrcode_topbar);
		// The left side gets the back text and arrow, the centre the title, and the right side the
		// more icon whose button later opens the menu dialog.
		tab_my_qrcode_topbar.initView("返回", R.drawable.public_topbar_back_arrow, 0, "二维码", "", R.drawable.qr_code_more, 0);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		//更多按钮
		tab_my_qrcode_topbar.getRight_btn().setOnClickListener(this);
		//返回按钮
		tab_my_qrcode_topbar.getLeft_btn().setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity against the top bar's own button instances, so a click
		// from any other view does nothing.
		if(view==tab_my_qrcode_topbar.getRight_btn()){
			showDialog();
		}else if(view==tab_my_qrcode_topbar.getLeft_btn()){
			FragmentHelper.popBackFragment(getActivity());
		}
		
	}
	
	/**
	 * 弹出对话框
	 */
	private void showDialog() {
		//菜单项：保存图片、扫描二维码
		String[] items = new String[] { getResources().getString(R.string.save_photo),
				getResources().getString(R.string.scan_qrcode)
				};
		// The dialog and its item listener are created only on the first call; later calls just
		// show it again, so items is only used the first time.
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity());
			customDialog.setDialogType(CustomDialog.DialogType.List_DIALOG);
			customDialog.setWindowAnimations(com.app.coreutillib.R.style.dialogAnim);
		
			customDialog.setListContent(items,
					new CustomDialog.DialogItemClickListener() {

						@Override
						public void confirm(String result) {
							// Items are matched by their displayed text, so each comparison must
							// use the same string resource that was used to build items.
							if (result.equals(getResources().getString(R.string.cancel))) {
								customDialog.dismiss();
							} else if(result.equals(getResources().getString(R.string.save_photo))){
								savePhoto();
							}else if(result.equals(getResources().getString(R.string.scan_qrcode))){
								//点击扫描二维码,进行扫描
								Bundle bundle = new Bundle();
								bundle.putString(
										TopNavigationBarView.bound_String_backDesc,
										getResources().getString(R.string.back));
								// The back label is passed in the bundle so the scanner screen's
								// top bar can show it.
								ActivityHelper.toAct(getActivity(),
										MipcaActivityCapture.class, bundle);
								
							}
						}
					});
		}
		customDialog.setCancelable(true);
		customDialog.show();
	}
	
	/**
	 * 保存图片到SD卡
	 */
	private void savePhoto(){
		// If the external storage root is missing and cannot be created, a toast is shown and
		// nothing is written.
		File mediaStorageDir = Environment.getExternalStorageDirectory();
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				ToastUtils.show(getActivity(),getResources().getString(R.string.failed_to_access_sd_card));
				return;
			}
		}
		// A random UUID name is used for the first write because the MD5 name can only be known
		// after the file exists.
		String path =FilePathConfigUtil.getInstance(getActivity()).getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID, 
				FilePathConfigUtil.FileTypeName.SAVE_PHOTO)+"/" + UUID.randomUUID().toString()+".png";
		//得到二维码图片
		Bitmap bmp= BitmapFactory.decodeResource(getResources(), R.drawable.appcode);
		ImageOprateUtils.savePhotoToSDCard(bmp, path);
		File file = new File(path);
		String hash = null;
		// The hash is computed only if the PNG was written; if hashing throws, the stack trace is
		// printed and hash stays null.
		if(file!=null&&file.exists()){
			try {
				// 先生成hash
				hash = MD5StringUtil.fileToMD5(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//以MD5重命名图片
		path =FilePathConfigUtil.getInstance(getActivity()).getFilePath(BusinessBroadcastUtils.USER_VALUE_USER_ID, 
				FilePathConfigUtil.FileTypeName.SAVE_PHOTO) 
				+ "/"
				+ hash+".png";
		// A missing file at this point means the save failed, so the user is told and no scan is
		// requested.
		if (!file.exists()) {
			ToastUtils.show(getActivity(), "图片保存失败");
			return;
		}
		// If the rename fails, path falls back to the UUID file so the scan broadcast and the
		// toast point at the file that really exists.
		if (!file.renameTo(new File(path))) {
			path = file.getPath();
		}
		Uri uri = Uri.fromFile(new File(path));
		// Broadcasting the scan request lets the system media index, and gallery apps, pick up the
		// new image.
		Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scannerIntent.setData(uri);
		getActivity().sendBroadcast(scannerIntent);
		ToastUtils.show(getActivity(), "图片已成功保存至:"+path);
	}
}
