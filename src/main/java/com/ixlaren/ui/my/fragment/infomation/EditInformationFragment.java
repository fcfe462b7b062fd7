/*
 * Lets the logged-in user view and edit their own profile, including the avatar. At start it loads
 * the user's colleague record from the local database into mLoginUserInfo, fills
 * EditInformationView from it, and asks the server over the socket for fresh data; a "getUser"
 * broadcast then reloads the screen. Text items open InputInformationFragment, and the
 * "reflesh_userinfo" handler matches incoming types against the same title strings used to open
 * those editors. Save and sex changes send a socket modification, and the "modUser" reply writes
 * mLoginUserInfo to the database. The avatar goes through ClipImageViewActivity, onActivityResult,
 * uploadImage and upLoadImgcallback, with mSaveProgressHUD shared by all save paths.
 */
package com.ixlaren.ui.my.fragment.infomation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.headimg.MyHeadImgUpdateListener;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.chat.view.MultiSelectItemListView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.base.MyBaseFragment;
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
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks from every item of EditInformationView, and socket or broadcast results through
 * getBroadcastReceiverMessage.
 */
public class EditInformationFragment extends MyBaseFragment implements View.OnClickListener {
    /**
     * 拍照记录ID
     */
    public static final int          WHAT_CAMERA  = 111;
    /**
     * 选择本地图片
     */
    public static final int          CHOICE_LOCAL_ALBUM=112;
    /**
     * Container id passed on to every child editor. It is overwritten by the "resourceId" argument
     * and reset to the main layout when that argument gives 0.
     */
    private int                      mFramelayoutId = R.id.main_fragment_layout;
    private EditInformationView      mInformationView;
    private ChatBaseDialog           mSelectSexDialog;
    private ChatBaseDialog           mSelectPhotoDialog;
    /**
     * One progress HUD shared by the save button, the sex callback and the avatar upload, and each
     * finishing path dismisses it. The "modUser" handler only acts while this HUD is showing, so a
     * reply that arrives with no save pending is ignored.
     */
    private ProgressHUD              mSaveProgressHUD;
    /**
     * 上一个界面的名称
     */
    private String                   mBackButtonDescString;
    /**
     * In-memory copy of the logged-in colleague, changed by saveUserInfo, the sex callback and
     * updateColleageHeadImgInfo, and written to the database only on a successful "modUser" reply.
     * It can be null when the database has no row, which the save paths check for.
     */
    Colleague                        mLoginUserInfo ;
    /**
     * 上传图片文件路径
     */
    String	                         mUploadImgFilePathString;
    /**
     * Path of the compressed copy that is actually uploaded. It is set only after compression
     * succeeds, which is why the upload callbacks check it for null before deleting.
     */
    String                           mUploadCompressedFilePathString;
    /**
     * 上传图片返回
     */
    RequestCallBack<Object> upLoadImgcallback = new RequestCallBack<Object>() {
        // The response body is parsed as JSON. A "code" of "0000" means the server stored the
        // image, and "data.id" carries the new file id.
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
        	JSONObject uploadImgResponseInfo = JSONObject.parseObject(responseInfo.result.toString());
        	String uploadResponseCode = uploadImgResponseInfo.getString("code");
        	if(uploadResponseCode.equals("0000")){
        		// The clipped source file and its compressed copy under the picture folder are
        		// removed once the server has it.
        		File uploadFile = new File(mUploadImgFilePathString);
    			if(uploadFile.exists())
    				uploadFile.delete();
    			if(mUploadCompressedFilePathString != null)
    				new File(mUploadCompressedFilePathString).delete();
    			// The returned id becomes the head image in the stored UserInfo, the colleague row
    			// and mLoginUserInfo, all before the new image is fetched.
    			String fileid = uploadImgResponseInfo.getJSONObject("data").getString("id");
    			updateColleageHeadImgInfo(fileid);
    			String userID = mLoginUserInfo.getUserId();
				String userImgUrl = ConfigUtil.getUserIdImgUrl(true, userID);
				// The success toast and the HUD dismissal wait for the new avatar to load from the
				// server. Each of the three outcomes of that load dismisses the HUD itself.
				ImageLoadUtils.loadUserHeadImg(userID, userImgUrl, new MyHeadImgUpdateListener(userID) {
					@Override
					protected void onComplete(String imageUri, View view, Bitmap loadedImage) {
						// Tells other screens to refresh the user info, with the type
						// "head_update_broad" under the "reflesh_userinfo" action.
						BaseReceiveMode mode = new BaseReceiveMode();
						mode.setType("head_update_broad");
						BusinessBroadcastUtils.sendBroadcast(getActivity(), "reflesh_userinfo", mode);
						if(mSaveProgressHUD!=null)
							mSaveProgressHUD.dismiss();
						ToastUtils.show(MyApplication.myApplication, "头像更新成功！");
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if(mSaveProgressHUD!=null)
							mSaveProgressHUD.dismiss();
						ToastUtils.show(MyApplication.myApplication, "很抱歉，头像更新失败！请尝试重新修改头像。");
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if(mSaveProgressHUD!=null)
							mSaveProgressHUD.dismiss();
						ToastUtils.show(MyApplication.myApplication, "头像更新已取消。");
					}
				});
        		
        	}else{
        		// The server refused the upload: its "msg" is shown and the local image files are
        		// left in place.
        		if(mSaveProgressHUD != null)
        			mSaveProgressHUD.dismiss();
        		ToastUtils.showShort(getActivity(), uploadImgResponseInfo.getString("msg"));
        	}
        }
        
        // A transport failure deletes both the clipped and the compressed files. The toast is
        // skipped when the fragment is no longer attached, since getActivity then returns null.
        @Override
        public void onFailure(HttpException error, String msg) {
        	if(mSaveProgressHUD != null)
        		mSaveProgressHUD.dismiss();
        	File temp = new File(mUploadImgFilePathString);
        	temp.delete();
        	if(mUploadCompressedFilePathString != null)
        		new File(mUploadCompressedFilePathString).delete();
			if(getActivity() != null)
				ToastUtils.show(getActivity().getApplicationContext(), "保存失败 " + msg);
        }
    };
    
    
    @Override
    protected View getRootView() {
        // initData and initListener both dereference mInformationView, so they rely on this view
        // already existing.
        this.mInformationView = new EditInformationView(getActivity());
        return mInformationView;

    }
    
    @Override
    public void initFragment() {
        // The data is loaded before the listener is set, so a click never reaches onClick before
        // the view is filled.
        initData();
        initListener();
    }
    @Override
    public void initData() {
        // Returns null when the local database has no record for the current user id.
        mLoginUserInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        Bundle saveStateBundle = getArguments();
        // Arguments are optional. A missing "resourceId" reads as 0 and is replaced further down.
        if (saveStateBundle != null) {
            mFramelayoutId = saveStateBundle.getInt("resourceId");
            mBackButtonDescString = saveStateBundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        // Without a caption from the previous screen, the back button falls back to the generic
        // back string.
        if(StringUtils.isEmpty(mBackButtonDescString))
        	mBackButtonDescString = getString(R.string.back);
        mInformationView.initdata(mBackButtonDescString, mLoginUserInfo);

        if(StringUtils.isEmpty(mBackButtonDescString))
        	mBackButtonDescString = getString(R.string.back);
        // Bundle.getInt returns 0 for a missing key, and 0 is never a valid view id here.
        if (mFramelayoutId == 0)
            mFramelayoutId = R.id.main_fragment_layout;
        //发送获取同事信息
        if (mLoginUserInfo != null)
            SocketMessageUtil.sendGetUserMessage(mLoginUserInfo.getUserId(),mLoginUserInfo.getMd5());
        
    }

    @Override
    public void initListener() {
        super.initListener();
        // Every clickable item of the view is routed to onClick in this class.
        mInformationView.setListener(this);
    }
    /**
     * 选择上传图片来源
     */
    private void initImageSelectFrom(){
    	// The dialog is built once and then reused. Its items are told apart by comparing the
    	// clicked view's tag with the localized labels.
    	if(mSelectPhotoDialog == null){
    		BottomSelectView  backView =new BottomSelectView(getActivity());
    		List<String> itemname = new ArrayList<>();
    		itemname.add(getString(R.string.take_photo));
    		itemname.add(getString(R.string.loacl_album));
    		backView.addSelectItem(itemname, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag().equals(getString(R.string.take_photo))){
						// The camera target is a new file in the user's thumbnail folder, named
						// from the current milliseconds, for example "<folder>/1234567.jpg". The
						// clip activity is told to take the photo itself, and its result returns
						// under WHAT_CAMERA.
						String filePath = FilePathConfigUtil.getInstance(getActivity()).getFilePath(mLoginUserInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_thumbnail, true);
				    	String path = filePath+"/"+System.currentTimeMillis()+".jpg";
						Bundle bundle = new Bundle();
						bundle.putString(ClipImageViewActivity.bound_String_filePath, path);
						bundle.putBoolean(ClipImageViewActivity.bound_String_takePhoto, true);
						Intent mIntent = new Intent(getActivity(), ClipImageViewActivity.class);
						mIntent.putExtras(bundle);
						startActivityForResult(mIntent, WHAT_CAMERA);
					}else if(v.getTag().equals(getString(R.string.loacl_album))){
						// Copies the current field texts into mLoginUserInfo before leaving for
						// the album, then opens the single-image selector.
						saveUserInfo();
						toMultiImageSelector();
					}
					// Closes the dialog after either choice.
					mSelectPhotoDialog.dismiss();
				}
			});
    		mSelectPhotoDialog = new ChatBaseDialog(getActivity(), true,true);
    		mSelectPhotoDialog.setBodyView(backView);
    	}
    	mSelectPhotoDialog.showListDialog();
    	
    }
    /**
     * 编辑图像并上传
     * @param path
     * @param sendquality
     */
	private void uploadImage(String path,ImageOprateUtils.IMAGE_QUAITY sendquality)
	{
		// Kept in the field so the upload callback can delete the clipped file once the upload has
		// finished.
		mUploadImgFilePathString = path;
		try {
			// The compressed copy goes into the user's picture folder, separate from the thumbnail
			// folder that holds the clipped photo.
			String rootPath = FilePathConfigUtil.getInstance(getActivity()).getFilePath(mLoginUserInfo.getUserId(), MessageBaseEntity.MESSAGE_TYPE.PICTRUE, true);
			File temp = new File(mUploadImgFilePathString);
			// Shows the clipped image at once, before the upload result is known.
			mInformationView.displayPortrait(mUploadImgFilePathString);
			// Compresses a copy of the image under the same file name, passing 50 to the utility.
			// Only a true result continues to the upload.
			if(ImageOprateUtils.copyImageAndCompressByAsk(mUploadImgFilePathString, rootPath, temp.getName(), 50, null)){
				// For a clip at "<thumb>/123.jpg", this gives the path "<picture folder>/123.jpg".
				rootPath = rootPath +"/"+ temp.getName();
				mUploadCompressedFilePathString = rootPath;
				UserInfo headinfo = ColleagueUtil.getUserInfo(getActivity());
				// Sends the compressed copy together with the stored UserInfo, and the result
				// arrives in upLoadImgcallback.
				HttpMessageUtil.uploadHeadPic(rootPath, getActivity(),headinfo,upLoadImgcallback);
			}else{
				// Compression failed: the HUD is dismissed and a failure toast is shown, and
				// nothing is uploaded.
				if(mSaveProgressHUD != null & mSaveProgressHUD.isShowing()){
					mSaveProgressHUD.dismiss();
				}
				ToastUtils.show(getActivity(), getString(R.string.uploadPic_failure));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mSaveProgressHUD != null)
				mSaveProgressHUD.dismiss();
			ToastUtils.show(getActivity(), getString(R.string.uploadPic_failure));
		}
		
       
	}
    @Override
    public void onClick(View v) {
        
        // Clicks that isFastDoubleClick treats as too quick are dropped, so a double tap cannot
        // open two screens or send two saves.
        if(!CommonUtils.isFastDoubleClick()){
        	// Hides the keyboard before popping the fragment, so it does not stay on screen over
        	// the previous page.
        	if(v == mInformationView.getTopbar().getLeft_btn()){
        		KeyboardUtils.hideSoftInput(getActivity());
        		FragmentHelper.popBackFragment(getActivity());
        	}else if(v == mInformationView.getPortraitItemView() || v == mInformationView.getHeadRelativeLayout()){// 头像
        		KeyboardUtils.hideSoftInput(getActivity());
        		// Hides the keyboard first, then shows the photo-source dialog.
        		initImageSelectFrom();
            } else if (v == mInformationView.getMobileItemView()) {//手机
            	// Each text item opens InputInformationFragment with this page's name as its back
            	// caption, a title, the current text and the container id. The title doubles as
            	// the type that the "reflesh_userinfo" handler later matches.
            	Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.mobile_num_setting));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getMobileItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getMailItemView()){//电子邮件
            	Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.elec_email_setting));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getMailItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            } else if (v == mInformationView.getTopbar().getRight_btn()) {// 保存
            	// Saving needs a network connection and a loaded user. Otherwise nothing is sent
            	// and no HUD appears.
            	boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
				if(isok && mLoginUserInfo != null)
				{
					// saveUserInfo only copies name, sex, telephone, signature, email and mobile
					// from the view. QQ, WeChat, ID number and room are sent as they are currently
					// held in mLoginUserInfo.
					saveUserInfo();
					SocketMessageUtil.sendModUserMessage(mLoginUserInfo.getUserId(), mLoginUserInfo.getName(), mLoginUserInfo.getTelephone(), mLoginUserInfo.getSignature(), mLoginUserInfo.getMobile(),mLoginUserInfo.getEmail(), mLoginUserInfo.getSex(), mLoginUserInfo.getQq(), mLoginUserInfo.getWeiXin(), mLoginUserInfo.getIdNumber(), mLoginUserInfo.getRoom());
					// The HUD has to be showing for the "modUser" reply to be handled.
					mSaveProgressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), true, true, null, null);
				}
				
            }  else if(v==mInformationView.getDirSupervisorItemView()){//修改上级，不处理
            	
            	
            }else if(v == mInformationView.getNameItemview()){//修改名字
            	Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.name));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getNameItemview().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getSexItemView()){//修改性别
            	// Opens the sex picker, then hides the keyboard.
            	showNewSexSelectView();
            	KeyboardUtils.hideSoftInput(getActivity());
            }else if(v == mInformationView.getSigntureItemView()){//签名
            	Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.person_signtrue));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getSigntureItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getJobItemView()){//工作，不处理
            	
            }else if(v == mInformationView.getTelPhoneItemView()){//电话
            	Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.telphone_setting));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getTelPhoneItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getQQItemView()){
                Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.qq));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getQQItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getWechatItemView()){
                Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.wechat));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getWechatItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getIdNumberItemView()){//身份证号
                Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.idNumber));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getIdNumberItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }else if(v == mInformationView.getRoomItemView()){//房间号
                Bundle bundle = new Bundle();
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.person_info));
                bundle.putString(InputInformationFragment.bound_String_title, getResources().getString(R.string.room));
                bundle.putString(InputInformationFragment.bound_key_Content, mInformationView.getRoomItemView().getMsgTextView().getText().toString());
                bundle.putInt("resourceId",mFramelayoutId);
                InputInformationFragment fragment = new InputInformationFragment();
                FragmentHelper.showFrag(getActivity(), mFramelayoutId, fragment, bundle);
            }
        	
        }
        

    }
    
    /**
     * 显示新的性别选择列表
     */
    public void showNewSexSelectView(){
    	// The two options are the male and female labels. The current item text preselects the
    	// matching one.
    	ArrayList<String> selectText =  new ArrayList<>();
    	selectText.add(getResources().getString(R.string.male));
		selectText.add(getResources().getString(R.string.female));
		MultiSelectItemListView contentView = new MultiSelectItemListView(getActivity());
		contentView.initData(getResources().getString(R.string.sex),selectText, this.selectSexCallback);
		contentView.initSelectItem(mInformationView.getSexItemView().getMsgTextView().getText().toString());
		// A new dialog is made each time and kept in the field, so the selection callback can
		// dismiss it.
		mSelectSexDialog = new ChatBaseDialog(getActivity(), true,true);
		mSelectSexDialog.setBodyView(contentView);
		mSelectSexDialog.setTitleVisible(View.GONE);
		mSelectSexDialog.setBtnVisible(View.GONE);
		mSelectSexDialog.show();
    }

    /**
     * 更改性别发送消息并选择性别
     */
    CallbackInterface selectSexCallback = new CallbackInterface() {

        @Override
        public void onCallback(Object... args) {
            // The first callback argument is the selected label.
            String selectString = (String) args[0];
            // Female is stored as 2 and male as 1, the same coding that saveUserInfo and the
            // "modUser" handler use.
            if (StringUtils.isNotEmpty(selectString) && selectString.equals(getResources().getString(R.string.female))) {
                mLoginUserInfo.setSex(2);
                mSelectSexDialog.dismiss();
            } else if (StringUtils.isNotEmpty(selectString) && selectString.equals(getResources().getString(R.string.male))) {
                mLoginUserInfo.setSex(1);
                mSelectSexDialog.dismiss();
            }
            //发送修改性别消息
            mSaveProgressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, false, null, null);
            // Passes null for every field except sex.
            SocketMessageUtil.sendModUserMessage(null, null,null,null, null, null, mLoginUserInfo.getSex(),null,null,null,null);
        }
    };

    /**
     * 保存个人资料
     */
    private void saveUserInfo(){
    	// Does nothing when no user record was loaded.
    	if (mLoginUserInfo == null)
    		return;
    	mLoginUserInfo.getName();
		String name = mInformationView.getNameItemview().getMsgTextView().getText().toString();
		String sex = mInformationView.getSexItemView().getMsgTextView().getText().toString();
		String telephone = mInformationView.getTelPhoneItemView().getMsgTextView().getText().toString();
		String signature = mInformationView.getSigntureItemView().getMsgTextView().getText().toString();
		String email = mInformationView.getMailItemView().getMsgTextView().getText().toString();
		String mobile = mInformationView.getMobileItemView().getMsgTextView().getText().toString();
		// Any sex text that does not contain the male label, an empty text included, is stored as
		// 2.
		if (sex.contains(getResources().getString(R.string.male))) {
			mLoginUserInfo.setSex(1);
		} else {
			mLoginUserInfo.setSex(2);
		}
		mLoginUserInfo.setName(name);
		mLoginUserInfo.setSignature(signature);
		mLoginUserInfo.setEmail(email);
		mLoginUserInfo.setMobile(mobile);
		mLoginUserInfo.setTelephone(telephone);
    }
    
    @Override
    public void getBroadcastReceiverMessage(String action, Object mode) {
        // Handles three actions: "modUser" for save replies, "reflesh_userinfo" for single-field
        // updates, and "getUser" for a full reload.
        if (action.equals("modUser"))//处理修改信息返回
        {
            // Only processed while a save HUD is showing, so replies that arrive when nothing is
            // pending are dropped.
            if (mSaveProgressHUD!= null && mSaveProgressHUD.isShowing()&& mode != null)
            {
                BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
                // Every handled "modUser" message is acknowledged back over the socket.
                SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), mReceiveMode.getId());
                String responseCode = mReceiveMode.getCode();
                //返回则取消小菊花 显示消息
                if (mReceiveMode.getAction().equals("response"))
                {
                    if(mSaveProgressHUD != null)
        				mSaveProgressHUD.dismiss();
                    // "0000" is the success code. Any other code, or none, shows the save-failed
                    // toast.
                    if (StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")) //保存成功
                    {
                        // 保存到数据库
                        boolean isok = ColleagueUtil.updateColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID, mLoginUserInfo);
                        if (isok) {
                            // A second acknowledgement is sent with the action name as its type.
                            SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), action, mReceiveMode.getId());
                            // Copies the saved fields into the stored UserInfo, so its email, head
                            // image, md5, mobile, name, sex, signature and telephone match the
                            // database row.
                            UserInfo info = ColleagueUtil.getUserInfo(getActivity());
                            info.setEmail(mLoginUserInfo.getEmail());
                            info.setHeadImg(mLoginUserInfo.getHeadImg());
                            info.setMd5(mLoginUserInfo.getMd5());
                            info.setMobile(mLoginUserInfo.getMobile());
                            info.setName(mLoginUserInfo.getName());
                            info.setSex(mLoginUserInfo.getSex());
                            info.setSignature(mLoginUserInfo.getSignature());
                            info.setTelephone(mLoginUserInfo.getTelephone());
                            ColleagueUtil.setUserInfo(getActivity(), info);

                            
                            // Rebuilds the sex label from the numeric code: 1 shows male, and any
                            // other value shows female.
                            if (mLoginUserInfo.getSex() == 1) {// 设置性别
                                mInformationView.getSexItemView().getMsgTextView().setText(getResources().getString(R.string.male));
                            } else {
                                mInformationView.getSexItemView().getMsgTextView().setText(getResources().getString(R.string.female));
                            }
                            // 发送刷新个人信息广播
                            BusinessBroadcastUtils.sendBroadcast(getActivity(), "reflesh_userinfo", mode);
                            ToastUtils.show(getActivity(), getResources().getString(R.string.save_success));
                        }
                    } else {
                        ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));
                    }
                }
            }
        } else if (action.equals("reflesh_userinfo")) {
            // 接收广播刷新数据
            if (mode != null) {
                // The type is the title of the edited field, and the message is its new value.
                BaseReceiveMode receive = (BaseReceiveMode) mode;
                String receType = receive.getType();
                String changeItemString = receive.getMsg();
                // A name change also updates the header through changeNameAndHeadView.
                if (receType.equals(getString(R.string.name))) {
                    mInformationView.getNameItemview().getMsgTextView().setText(changeItemString);
                    mInformationView.changeNameAndHeadView(mLoginUserInfo.getUserId(),changeItemString);
                } else if (receType.equals(getString(R.string.sex))) {

                    mInformationView.getSexItemView().getMsgTextView().setText(changeItemString);

                } else if (receType.equals(getString(R.string.person_signtrue))) {
                    // An empty signature clears the text and shows the "not set" hint instead.
                    if(StringUtils.isNotEmpty(changeItemString)){
                        mInformationView.getSigntureItemView().getMsgTextView().setText(changeItemString);
                    }else {
                    	mInformationView.getSigntureItemView().getMsgTextView().setText("");
                        mInformationView.getSigntureItemView().getMsgTextView().setHint(getResources().getString(R.string.no_set));
                    }
                } else if (receType.equals(getString(R.string.telphone_setting))) {
                    mInformationView.getTelPhoneItemView().getMsgTextView().setText(changeItemString);
                } else if (receType.equals(getString(R.string.mobile_num_setting))) {
                    mInformationView.getMobileItemView().getMsgTextView().setText(changeItemString);
                } else if (receType.equals(getString(R.string.elec_email_setting))) {
                    mInformationView.getMailItemView().getMsgTextView().setText(changeItemString);
                }else if(receType.equals(getString(R.string.qq))){
                    // These four items also make their text view visible once a value arrives.
                    mInformationView.getQQItemView().getMsgTextView().setText(changeItemString);
                    mInformationView.getQQItemView().getMsgTextView().setVisibility(View.VISIBLE);
                }else if(receType.equals(getString(R.string.wechat))){
                    mInformationView.getWechatItemView().getMsgTextView().setText(changeItemString);
                    mInformationView.getWechatItemView().getMsgTextView().setVisibility(View.VISIBLE);
                }else if(receType.equals(getString(R.string.idNumber))){
                    mInformationView.getIdNumberItemView().getMsgTextView().setText(changeItemString);
                    mInformationView.getIdNumberItemView().getMsgTextView().setVisibility(View.VISIBLE);
                }else if(receType.equals(getString(R.string.room))){
                    mInformationView.getRoomItemView().getMsgTextView().setText(changeItemString);
                    mInformationView.getRoomItemView().getMsgTextView().setVisibility(View.VISIBLE);
                }

            }
        } else if (action.equals("getUser"))//获取个人信息返回后重新加载
        {
            // After the server answers "getUser", the record is read again from the database and
            // the whole view is refilled.
            mLoginUserInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
            mInformationView.initdata(mBackButtonDescString, mLoginUserInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the camera and the album end up here, because the album path also passes through
        // ClipImageViewActivity under WHAT_CAMERA. A result without data is ignored.
        if (resultCode == Activity.RESULT_OK & requestCode == WHAT_CAMERA) 
        {
        	if(data != null)
        	{
	        	String QUALITY_String = data.getStringExtra(PhotoPreViewActivity.bound_String_sendquality);
	    		String savePath = data.getStringExtra(PhotoPreViewActivity.bound_String_filePath);
	    		ImageOprateUtils.IMAGE_QUAITY sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
				 // A quality string of "1" picks original quality. Any other value keeps standard
				 // quality.
				 if (QUALITY_String.equals("1")) // 判断是否是原图
		                sendquality = ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;
				// With no connection, the clipped image is neither uploaded nor previewed.
				boolean isok = HttpMessageUtil.checkConnect(getActivity(), true);
				if(isok)
				{
					 // The HUD is shown before uploadImage runs, so that method's failure paths
					 // and the upload callback can dismiss it.
					 mSaveProgressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, false, null, null);
					 uploadImage(savePath,sendquality);
				}
	         
        	}
        }else if(requestCode == CHOICE_LOCAL_ALBUM && resultCode == Activity.RESULT_OK){
        	// Sends the picked image to the clip activity without the take-photo flag. Its result
        	// returns under WHAT_CAMERA and is uploaded by the branch above.
        	String firstImgPath =data.getStringExtra(MultiImageSelectorActivity.SELECTED_PATH);
    		Bundle bundle = new Bundle();
			bundle.putString(ClipImageViewActivity.bound_String_filePath, firstImgPath);
			Intent mIntent = new Intent(getActivity(), ClipImageViewActivity.class);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, WHAT_CAMERA);
        }
    }
    /**
     * 上传成功后更新
     * @param id
     */
    private void updateColleageHeadImgInfo(String id){
    	// Updates the head image in the stored UserInfo and in the colleague row keyed by its user
    	// id, then in mLoginUserInfo. A later save therefore writes back the same id.
    	UserInfo dbuserInfo = ColleagueUtil.getUserInfo(getActivity());
		dbuserInfo.setHeadImg(id);
		ColleagueUtil.updateColleague(dbuserInfo.getUserId(),dbuserInfo);
		mLoginUserInfo.setHeadImg(id);
    }
    
    private void toMultiImageSelector(){
    	// Opens the album in single-select mode without a camera entry. The count limit of 5 is
    	// passed as well, and the chosen path returns under CHOICE_LOCAL_ALBUM.
    	Intent i = new Intent(getActivity(), MultiImageSelectorActivity.class);
   	 // 是否显示调用相机拍照
        i.putExtra("show_camera", false);
        // 最大图片选择数量
        i.putExtra("max_select_count", 5);
        // 设置选择模式
        i.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        // Marks the selection with the send-photo choice type.
        i.putExtra(MultiImageSelectorActivity.SELECTED_TYPE,MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue());
        startActivityForResult(i, CHOICE_LOCAL_ALBUM);
    }
}
