/*
 * Lets the logged-in user view and edit their own profile: initData loads the user's Colleague
 * record and hands it to EditInformationView, and onClick sends taps to sub-fragments, a photo
 * flow or a save. Sub-fragment edits come back as "reflesh_userinfo" broadcasts that rewrite row
 * text. Save copies the row texts into userInfo, sends a modUser socket message and shows a
 * progress HUD, and the "modUser" reply then writes the database and the cached UserInfo. A
 * portrait goes camera or album, then ClipImageViewActivity, then onActivityResult, then
 * uploadImage, then upLoadImgcallback, which stores the returned image id.
 */
package com.ixlaren.ui.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.widget.dialog.CustomDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.activity.ClipImageViewActivity;
import com.ixlaren.ui.my.activity.PhotoPreViewActivity;
import com.ixlaren.ui.my.view.EditInformationView;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;

/**
 * 编辑信息
 * 
 */
public class EditInformationFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shared by the save and upload flows; whether it is showing decides if a "modUser" broadcast
	 * is handled at all.
	 */
	private ProgressHUD progressHUD;

	public static String bound_canEdit = "isCanEdit";

	public static String bound_personId = "userId";
	public static String bound_isLoginUser = "false";

	private EditInformationView informationView;
	/**
	 * Path of the cropped image being uploaded; both upload callbacks delete this file.
	 */
	String uploadImgFilePath;
	/**
	 * Compressed copy made by uploadImage; set only when compression succeeds, so the callbacks
	 * check it for null before deleting.
	 */
	private String uploadCompressedFilePath;
	/**
	 * Working copy of the current user: saveUserInfo writes on-screen values into it, and the
	 * "modUser" reply persists it.
	 */
	Colleague userInfo;
	private String backButtonDesc;

	/**
	 * Container that sub-fragments are placed in; a "resourceId" argument replaces it and 0 falls
	 * back to this default.
	 */
	private int framelayoutId = R.id.main_fragment_layout;

	/**
	 * Built lazily on first use and reused by later portrait taps.
	 */
	private CustomDialog customDialog;

	/**
	 * Request code for every crop result, whether the photo came from the camera or from the
	 * album.
	 */
	public static final int WHAT_CAMERA = 111;

	public static final int CHOICE_LOCAL_ALBUM = 112;

	@Override
	protected View getRootView() {
		// Every other method dereferences informationView, so it must be created here first.
		informationView = new EditInformationView(getActivity());
		return informationView;
	}

	@Override
	public void initFragment() {
		initData();
		initListener();
	}

	@Override
	public void initData() {
		// Loads the record for the id held in BusinessBroadcastUtils; the view and all later saves
		// use this object.
		userInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt gives 0 when "resourceId" is absent; the check at the end of this
			// method restores the default in that case.
			framelayoutId = bundle.getInt("resourceId");
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		// Falls back to the generic back label before the view is initialised with it.
		if (StringUtils.isEmpty(backButtonDesc))
			backButtonDesc = getResources().getString(R.string.back);
		informationView.initdata(backButtonDesc, userInfo);
		if (StringUtils.isEmpty(backButtonDesc))
			backButtonDesc = getResources().getString(R.string.back);

		if (framelayoutId == 0) {
			framelayoutId = R.id.main_fragment_layout;
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		informationView.setListener(this);
	}

	private void initImageSelectFrom() {

		// The confirm handler compares the chosen text with these resource strings, so labels and
		// comparisons must use the same resources.
		final String[] items = new String[2];
		items[0] = getResources().getString(R.string.take_photo);
		items[1] = getResources().getString(R.string.loacl_album);
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity());
			customDialog.setDialogType(CustomDialog.DialogType.List_DIALOG);
			customDialog.setWindowAnimations(com.app.coreutillib.R.style.dialogAnim);
			customDialog.setListContent(items, new CustomDialog.DialogItemClickListener() {

				@Override
				public void confirm(String result) {
					if (result.equals(getResources().getString(R.string.cancel))) {
						customDialog.dismiss();
					} else if (result.equals(getResources().getString(R.string.take_photo))) {
						// Target file is the user's image folder plus the current milliseconds,
						// e.g. "<dir>/123456.jpg".
						String rootFilePath = FilePathConfigUtil.getInstance(getActivity()).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img);
						String uploadPath = rootFilePath + "/" + System.currentTimeMillis() + ".jpg";

						Bundle bundle = new Bundle();
						bundle.putString(ClipImageViewActivity.bound_String_filePath, uploadPath);
						bundle.putBoolean(ClipImageViewActivity.bound_String_takePhoto, true);
						Intent intent = new Intent(getActivity(), ClipImageViewActivity.class);
						intent.putExtras(bundle);
						// Opens the crop screen in take-photo mode; its result returns to
						// onActivityResult under WHAT_CAMERA.
						startActivityForResult(intent, WHAT_CAMERA);
					} else if (result.equals(getResources().getString(R.string.loacl_album))) {
						// Copies the current row texts into userInfo before leaving the screen for
						// the album picker.
						saveUserInfo();
						toMultiImageSelector();
					}
				}
			});
		}
		customDialog.setCancelable(true);
		customDialog.show();
	}

	/**
	 * 上传图片
	 * 
	 * @param imagePath
	 * @param sendquality
	 */
	private void uploadImage(String imagePath, ImageOprateUtils.IMAGE_QUAITY sendquality) {
		// Kept in a field so upLoadImgcallback can delete the file after the request ends.
		uploadImgFilePath = imagePath;
		try {
			String desPath = FilePathConfigUtil.getInstance(getActivity()).getFilePath(userInfo.getUserId(), MessageBaseEntity.MESSAGE_TYPE.PICTRUE);
			File file = new File(uploadImgFilePath);
			// Shows the local image in the portrait at once, before the upload returns.
			informationView.displayPortrait(uploadImgFilePath);
			// Writes a compressed copy named like the source into desPath; on success the full
			// path becomes desPath + "/" + name, e.g. "<dir>/a.jpg", and that file is posted.
			if (ImageOprateUtils.copyImageAndCompressByAsk(uploadImgFilePath, desPath, file.getName(), 50, null)) {
				desPath += "/" + file.getName();
				uploadCompressedFilePath = desPath;
				// The cached UserInfo supplies the identity sent with the upload.
				UserInfo info = ColleagueUtil.getUserInfo(getActivity());
				HttpMessageUtil.uploadHeadPic(desPath, getActivity(), info, upLoadImgcallback);
			} else {
				if (progressHUD != null & progressHUD.isShowing()) {
					progressHUD.dismiss();
				}
				ToastUtils.show(getActivity(), getResources().getString(R.string.uploadPic_failure));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			ToastUtils.show(getActivity(), getResources().getString(R.string.uploadPic_failure));
		}
	}

	/**
	 * Builds a path from the external storage root, which is read only when the storage state
	 * equals MEDIA_MOUNTED, plus a fixed folder suffix.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}

		return sdDir.toString() + "/\u76ee\u6807\u6613/Camera/";
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before popping so it does not stay open over the previous screen.
		if (v == informationView.getTopbar().getLeft_btn()) {
			com.android.miracle.app.util.ui.KeyboardUtils.hideSoftInput(getActivity());
			FragmentHelper.popBackFragment(getActivity());
		} else if (v == informationView.getPortraitItemView() || v == informationView.getHeadRelativeLayout()) {
			KeyboardUtils.hideSoftInput(getActivity());
			initImageSelectFrom();
		} else if (v == informationView.getMobileItemView()) {
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
			// The "mobile" or "mail" type tells the shared sub-fragment which field to edit; both
			// cases use one callback that refreshes both rows.
			bundle.putString(EditPhoneMailInformationFragment.bound_type_String, "mobile");
			bundle.putInt("resourceId", framelayoutId);
			EditPhoneMailInformationFragment editPhoneMailInformationFragment = new EditPhoneMailInformationFragment();
			editPhoneMailInformationFragment.setEditCallBack(saveMailPhoneNumCallback);
			FragmentHelper.addFrag(this, editPhoneMailInformationFragment, framelayoutId, bundle);
		} else if (v == informationView.getMailItemView()) {
			Bundle bundle = new Bundle();
			bundle.putString(EditPhoneMailInformationFragment.bound_type_String, "mail");
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
			bundle.putInt("resourceId", framelayoutId);
			EditPhoneMailInformationFragment editPhoneMailInformationFragment = new EditPhoneMailInformationFragment();
			editPhoneMailInformationFragment.setEditCallBack(saveMailPhoneNumCallback);
			FragmentHelper.addFrag(this, editPhoneMailInformationFragment, framelayoutId, bundle);
		} else if (v == informationView.getTopbar().getRight_btn()) {// 保存

			// Saves only when a connection is available.
			boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
			if (isok) {
				saveUserInfo();
				// Sends the user id, name, telephone, signature and sex, with null for the rest;
				// email and mobile go into userInfo but not into this message.
				SocketMessageUtil.sendModUserMessage(userInfo.getUserId(), userInfo.getName(), userInfo.getTelephone(), userInfo.getSignature(), null, null, userInfo.getSex(), null, null, null, null);
				// The HUD is shown after sending, and getBroadcastReceiverMessage ignores
				// "modUser" replies while no HUD is showing.
				progressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, false, null, null);
			}
		} else if (v == informationView.getDirSupervisorItemView()) {
		} else if (v == informationView.getNameItemview()) {
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
			// The title string is also the type that the "reflesh_userinfo" handler matches, so
			// title and handler must use the same resource.
			bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.name));
			bundle.putString(InputInformationFragment.bound_String_name, informationView.getNameItemview().getMsgTextView().getText().toString());
			bundle.putInt("resourceId", framelayoutId);
			InputInformationFragment inputInformationFragment = new InputInformationFragment();
			// The current row text is passed as the starting value; the edited value comes back by
			// broadcast.
			FragmentHelper.showFrag(getActivity(), framelayoutId, inputInformationFragment, bundle);
		} else if (v == informationView.getSexItemView()) {
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
			bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.sex));
			bundle.putString(InputInformationFragment.bound_String_sex, informationView.getSexItemView().getMsgTextView().getText().toString());
			bundle.putInt("resourceId", framelayoutId);
			InputInformationFragment inputInformationFragment = new InputInformationFragment();
			FragmentHelper.showFrag(getActivity(), framelayoutId, inputInformationFragment, bundle);
		} else if (v == informationView.getSigntureItemView()) {
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
			bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.person_signtrue));
			bundle.putString(InputInformationFragment.bound_String_signture, informationView.getSigntureItemView().getMsgTextView().getText().toString());
			bundle.putInt("resourceId", framelayoutId);
			InputInformationFragment inputInformationFragment = new InputInformationFragment();
			FragmentHelper.showFrag(getActivity(), framelayoutId, inputInformationFragment, bundle);
		} else if (v == informationView.getJobItemView()) {
		} else if (v == informationView.getTelPhoneItemView()) {
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
			bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.telphone_setting));
			bundle.putString(InputInformationFragment.bound_String_Telphone, informationView.getTelPhoneItemView().getMsgTextView().getText().toString());
			bundle.putInt("resourceId", framelayoutId);
			InputInformationFragment inputInformationFragment = new InputInformationFragment();
			FragmentHelper.showFrag(getActivity(), framelayoutId, inputInformationFragment, bundle);
		}
	}

	/**
	 * Reads every row's displayed text and copies name, sex, signature, email, mobile and
	 * telephone into userInfo; nothing is persisted here.
	 */
	private void saveUserInfo() {

		userInfo.getName();
		String newName = informationView.getNameItemview().getMsgTextView().getText().toString();
		String sex = informationView.getSexItemView().getMsgTextView().getText().toString();
		informationView.getJobItemView().getMsgTextView().getText().toString();
		informationView.getDirSupervisorItemView().getMsgTextView().getText().toString();
		String phone = informationView.getTelPhoneItemView().getMsgTextView().getText().toString();
		String sigture = informationView.getSigntureItemView().getMsgTextView().getText().toString();
		String email = informationView.getMailItemView().getMsgTextView().getText().toString();
		String mobile = informationView.getMobileItemView().getMsgTextView().getText().toString();
		// Sex is stored as a number: text containing the given character gives 1, any other text,
		// including empty, gives 2.
		if (sex.contains("男")) {
			userInfo.setSex(1);
		} else {
			userInfo.setSex(2);
		}
		userInfo.setName(newName);
		userInfo.setSignature(sigture);
		userInfo.setEmail(email);
		userInfo.setMobile(mobile);
		userInfo.setTelephone(phone);
	}

	/**
	 * 广播回调
	 */
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// Handles socket replies to the save: it returns early unless this fragment's HUD is
		// showing, which keeps replies from other screens from being processed.
		if (type.equals("modUser")) {
			if (progressHUD == null) {
				return;
			}
			if (!progressHUD.isShowing())
				return;
			if (mode != null) {
				BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
				// Acknowledges every received message before checking it; only the "response"
				// action goes any further.
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), mReceiveMode.getId());
				String responseCode = mReceiveMode.getCode();
				if (!mReceiveMode.getAction().equals("response")) {
					return;
				}
				if (progressHUD != null) {
					progressHUD.dismiss();
				}
				// Only the code "0000" counts as success; any other or empty code shows the
				// failure toast.
				if (StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")) {
					// 更新用户表基本信息 ColleagueUtil
					boolean isok = ColleagueUtil.updateColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID, userInfo);
					if (isok) {
						SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), type, mReceiveMode.getId());
						// 更新ColleageUtil
						UserInfo info = ColleagueUtil.getUserInfo(getActivity());
						info.setEmail(userInfo.getEmail());
						info.setHeadImg(userInfo.getHeadImg());
						info.setMd5(userInfo.getMd5());
						info.setMobile(userInfo.getMobile());
						info.setName(userInfo.getName());
						info.setSex(userInfo.getSex());
						info.setSignature(userInfo.getSignature());
						info.setTelephone(userInfo.getTelephone());
						ColleagueUtil.setUserInfo(getActivity(), info);
						// Forwards the received message as a refresh broadcast so other listeners
						// can update.
						BusinessBroadcastUtils.sendBroadcast(getActivity(), "reflesh_userinfo", mode);
						ToastUtils.show(getActivity(), getResources().getString(R.string.save_success));
					}
				} else {
					ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));
				}
			}

		}

		// Applies edits returned by the input sub-fragments: the message type equals the title
		// string used when opening them, and the message text becomes the row's new value.
		if (type.equals("reflesh_userinfo")) {
			if (mode != null) {
				BaseReceiveMode receive = (BaseReceiveMode) mode;
				String receType = receive.getType();
				String changeItemString = receive.getMsg();
				if (receType.equals(getResources().getString(R.string.name))) {
					informationView.getNameItemview().getMsgTextView().setText(changeItemString);
					// A name change also refreshes the header name and avatar for this user id.
					informationView.changeNameAndHeadView(userInfo.getUserId(), changeItemString);
				} else if (receType.equals(getResources().getString(R.string.sex))) {
					informationView.getSexItemView().getMsgTextView().setText(changeItemString);
				} else if (receType.equals(getResources().getString(R.string.person_signtrue))) {
					if (StringUtils.isNotEmpty(changeItemString)) {
						informationView.getSigntureItemView().getMsgTextView().setText(changeItemString);
					} else {
						// An empty signature clears the text and shows the "not set" hint instead.
						informationView.getSigntureItemView().getMsgTextView().setText("");
						informationView.getSigntureItemView().getMsgTextView().setHint(getResources().getString(R.string.no_set));
					}

				} else if (receType.equals(getResources().getString(R.string.telphone_setting))) {

					informationView.getTelPhoneItemView().getMsgTextView().setText(changeItemString);
				}
			}

		}

	}

	/**
	 * 更换手机信息或者邮箱回调
	 */
	CallbackInterface saveMailPhoneNumCallback = new CallbackInterface() {

		@Override
		public void onCallback(Object... objects) {
			Colleague callbackColleague = (Colleague) objects[0];
			String mobileBindDesc = getResources().getString(R.string.bindding);
			if (callbackColleague != null) {
				// Mobile is shown after the binding label, e.g. label + "138..."; email is shown
				// as is.
				informationView.getMobileItemView().getMsgTextView().setText(mobileBindDesc + callbackColleague.getMobile());
				informationView.getMailItemView().getMsgTextView().setText(callbackColleague.getEmail());
			}

		}
	};

	/**
	 * Stores the new head image id in the cached UserInfo and in the database under that user id,
	 * then in userInfo so a later save carries it.
	 */
	private void updateColleageHeadImgInfo(String id) {
		UserInfo dbuserInfo = ColleagueUtil.getUserInfo(getActivity());
		dbuserInfo.setHeadImg(id);
		ColleagueUtil.updateColleague(dbuserInfo.getUserId(), dbuserInfo);
		userInfo.setHeadImg(id);
	}

	/**
	 * Result handler for HttpMessageUtil.uploadHeadPic; both paths close the HUD and the success
	 * path removes both the cropped and the compressed files.
	 */
	RequestCallBack<Object> upLoadImgcallback = new RequestCallBack<Object>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			File file = new File(uploadImgFilePath);
			file.delete();
			if (uploadCompressedFilePath != null) {
				new File(uploadCompressedFilePath).delete();
			}
			// 界面还在时提示失败
			if (getActivity() != null) {
				com.android.miracle.app.util.ui.ToastUtils.show(getActivity().getApplicationContext(), "保存失败 " + msg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			// Parses the body as JSON; "code" "0000" is success and "data.id" holds the new head
			// image id.
			JSONObject result = JSONObject.parseObject(responseInfo.result.toString());
			if (result.getString("code").equals("0000")) {
				if (progressHUD != null) {
					progressHUD.dismiss();
				}
				File file = new File(uploadImgFilePath);
				file.delete();
				if (uploadCompressedFilePath != null) {
					new File(uploadCompressedFilePath).delete();
				}
				String id = result.getJSONObject("data").getString("id");
				updateColleageHeadImgInfo(id);
				BaseReceiveMode baseReceiveMode = new BaseReceiveMode();
				// Type "head_update_broad" matches none of the row types in this fragment's
				// refresh handler, so here it changes no row text.
				baseReceiveMode.setType("head_update_broad");
				BusinessBroadcastUtils.sendBroadcast(getActivity(), "reflesh_userinfo", baseReceiveMode);
				// Uses the application instance so the toast does not depend on this fragment
				// still being attached.
				ToastUtils.show(MyApplication.myApplication, MyApplication.myApplication.getResources().getString(R.string.uploadPic_success));
			} else {
				if (progressHUD != null) {
					progressHUD.dismiss();
				}
				// A non-success code shows the server's "msg" text.
				ToastUtils.showShort(getActivity(), result.getString("msg"));
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop results arrive here under WHAT_CAMERA from both the camera and album paths.
		if (resultCode == Activity.RESULT_OK & requestCode == WHAT_CAMERA) {

			// Clears the application's camera-open flag once a crop result comes back.
			MyApplication.setCameraOpen(false);
			if (data != null) {
				// 上传图片
				String quality = data.getStringExtra(PhotoPreViewActivity.bound_String_sendquality);
				String uploadPath = data.getStringExtra(PhotoPreViewActivity.bound_String_filePath);
				ImageOprateUtils.IMAGE_QUAITY sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
				// Quality "1" selects ORIGINAL; any other value keeps STANDARD.
				if (quality.equals("1")) {
					sendquality = ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;
				}

				boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
				if (isok) {
					// This HUD is created cancelable, unlike the one shown for save.
					progressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, true, null, null);
					uploadImage(uploadPath, sendquality);
				}
			}
		} else if (requestCode == CHOICE_LOCAL_ALBUM & resultCode == Activity.RESULT_OK) {

			// The picked file goes to the crop screen without the take-photo flag and with
			// WHAT_CAMERA, so the cropped image then takes the same upload path as a camera photo.
			String path = data.getStringExtra(MultiImageSelectorActivity.SELECTED_PATH);
			Bundle bundle = new Bundle();
			bundle.putString(ClipImageViewActivity.bound_String_filePath, path);
			Intent intent = new Intent(getActivity(), ClipImageViewActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, WHAT_CAMERA);
		}
	}

	private void toMultiImageSelector() {
		// Opens the picker in single-select mode with its own camera button turned off, since the
		// dialog already offers a separate camera entry.
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", false);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 5);
		// 选择模式
		intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
		// 选择类型
		intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue());
		startActivityForResult(intent, CHOICE_LOCAL_ALBUM);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
