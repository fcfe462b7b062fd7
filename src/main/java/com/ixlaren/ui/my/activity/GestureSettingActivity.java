/*
 * Lets the signed-in user turn the gesture lock on or off, choose automatic or manual locking, and
 * reset the gesture password. onCreate finds the views, then initData checks whether the current
 * user has a stored password: if not, it shows only the creation view; if so, it shows the
 * settings block and copies the stored lock state into the switch and the two check boxes. The
 * listeners write each change back through DeviceLockUtils, keyed by user id. Turning the lock on
 * while fingerprint unlock is open first asks for confirmation. A reset that returns RESPONE_CODE
 * reruns initData, and every finish sends a local refresh broadcast.
 */
package com.ixlaren.ui.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.ixlaren.ui.common.view.CreatGestureView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.DeviceLockUtils;
import com.ixlaren.util.FingerprintLockUtil;

/**
 * 功能：手势密码设置页面
 */
public class GestureSettingActivity extends BaseScreenFragmentAct implements CheckButton.OnStateChangeListener, View.OnClickListener{
	//设置内容
	private LinearLayout  settingContent;

	//开关锁定功能
	private CheckButton deviceLocked;
	//开启密码锁定
	private MessageItemView startLocked;
	//自动锁定
	private CheckBox autolock;
	//手动锁定
	private CheckBox manullyLock;
	//重置设备密码
	private MessageItemView resetDevicePsw;

	/**
	 * Row containers for the two lock modes. initListener makes the check boxes inside them
	 * unclickable, so clicking a row is the only way to change the mode, and that click also saves
	 * it.
	 */
	private LinearLayout autoLayout,manullyLayout;


	private CreatGestureView creatgestureview;

	private ImageView info;
	private View lineView;

	/**
	 * Explanation panel opened by the info icon. While it is visible, both the hardware back key
	 * and the top-bar back button close it instead of the page.
	 */
	private  View  operatorView;

	private String devicePswStr;

	private UserInfo userInfo;
	private TopNavigationBarView topBar;

	private String backButtonDesc;

	/**
	 * Request code used when opening GestureEditActivity for a reset. Only a result that carries
	 * this request code together with RESPONE_CODE reloads the screen.
	 */
	public static final int REQUEST_CODE = 11111;
	public static final int RESPONE_CODE = 11112;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must exist before initData sets their state and before
		// initListener attaches handlers.
		initUIView();
		initData();
		initListener();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gesture_setting_layout_view;
	}

	@Override
	public void initUIView() {
		topBar = (TopNavigationBarView) getViewById(R.id.top_bar);
		getIntent();
		topBar.initView(getString(R.string.safe_setting), R.drawable.public_topbar_back_arrow, 0, "手势密码设置", "", 0, 0);

		settingContent = (LinearLayout) getViewById(R.id.setting_content_view);

		startLocked = (MessageItemView) getViewById(R.id.locked_device);
		startLocked.getNameTextView().setText("开启密码锁定");
		deviceLocked=startLocked.getRightCheckButton();
		deviceLocked.setVisibility(View.VISIBLE);
		// The switch starts checked. initData overwrites it with the stored state, but only when a
		// password exists.
		deviceLocked.setCheckState(true);

		//锁定方式
		resetDevicePsw = (MessageItemView) getViewById(R.id.reset_device_psw);
		resetDevicePsw.getNameTextView().setText("重置手势密码");
		autolock = (CheckBox) getViewById(R.id.auto_check);
		autoLayout = (LinearLayout) getViewById(R.id.auto_layout);
		manullyLock = (CheckBox) getViewById(R.id.manully_check);
		manullyLayout = (LinearLayout) getViewById(R.id.manully_layout);
		info = (ImageView) getViewById(R.id.info_view);
		lineView = getViewById(R.id.lineview);
		creatgestureview = (CreatGestureView) getViewById(R.id.gesture_creat_view);
		operatorView = getViewById(R.id.operator_view);
		operatorView.setVisibility(View.GONE);
		TextView tvLockTips = (TextView)getViewById(R.id.tvLockTips);
		String  tips = getResources().getString(R.string.auto_lock_device_explantion);
		// The tip resource is used as a format string, with the application name filled in.
		tvLockTips.setText(String.format(tips,ApkUtil.getApplicationName(this)));

	}

	@Override
	public void initData() {
		userInfo = ColleagueUtil.getUserInfo(this);
		// Without a user there is no id to key the lock settings by, so the page closes. The
		// return stops every later getUserId() call on a null user.
		if (userInfo == null) {
			finish();
			return;
		}
	
		//是否设置手势密码
		if (StringUtils.isBlank(DeviceLockUtils.getDeviceLockPsw(this, userInfo.getUserId()))) {
			//显示密码创建视图
			creatgestureview.setVisibility(View.VISIBLE);
			// Settings stay hidden until a password has been created.
			settingContent.setVisibility(View.GONE);

		} else {
			creatgestureview.setVisibility(View.GONE);
			//设置内容
			settingContent.setVisibility(View.VISIBLE);
			//是否开启密码锁定
			boolean locked = DeviceLockUtils.deviceHadLocked(this,userInfo.getUserId());
			// The mode rows, the reset entry and the divider are shown only while the lock is on.
			if(locked){
				showView();
			}else{
				hideView();
			}
			deviceLocked.setCheckState(locked);
			devicePswStr = DeviceLockUtils.getDeviceLockPsw(this, userInfo.getUserId());
			boolean autoLockStr = DeviceLockUtils.getAutoLock(this, userInfo.getUserId());
			// Exactly one box is set checked from the stored flag; false selects manual.
			if(autoLockStr) {
				autolock.setChecked(true);
			}
			else {
				manullyLock.setChecked(true);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The broadcast is sent after the page closes so other screens can refresh their gesture
		// state. It also fires on the no-user path in initData.
		BusinessBroadcastUtils.sendBroadcast(this,"type_local_refresh_Gesture_State",null);
	}

	@Override
	public void initListener() {
		topBar.getLeft_btn().setOnClickListener(this);
		deviceLocked.setOnStateChangeListener(this);
		resetDevicePsw.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
		manullyLayout.setOnClickListener(this);
		info.setOnClickListener(this);
		autolock.setClickable(false);
		manullyLock.setClickable(false);
		creatgestureview.setListener( new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Creating a password replaces this page with GestureEditActivity and passes no
				// extras. A reset instead passes replace=1 and waits for a result.
				ActivityHelper.replaceAct(GestureSettingActivity.this, GestureEditActivity.class, null);
			}   
		});
	}

	@Override
	public void getBroadcastReceiverMessage(String action, Object obj) {

	}

	@Override
	public void onStateChanged(boolean newState) {
		// Turning the lock on opens it at once unless the device supports fingerprint and
		// fingerprint lock is already open; in that case the dialog decides. For example,
		// supported and open leads to showDialog, while supported but closed opens the lock
		// directly. Turning it off closes the lock and hides the related rows.
		if(newState){
			//锁屏开关打开时，判断是否已开启指纹解锁
			if (FingerprintLockUtil.checkIsSupportedFingerprint(this)) {
				if (FingerprintLockUtil.getIsOpenedFingerprintLock(this)) {
					//提示将关闭指纹解锁
					showDialog();
				} else {
					DeviceLockUtils.openDeviceLock(this, userInfo.getUserId());
					showView();
				}
			}else
			{
				DeviceLockUtils.openDeviceLock(this, userInfo.getUserId());
				showView();
			}
		}else{
			DeviceLockUtils.closeDeviceLock(this, userInfo.getUserId());
			hideView();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == autoLayout) {
			autolock.setChecked(true);
			manullyLock.setChecked(false);
			DeviceLockUtils.setAutoLock(this,userInfo.getUserId(),true);
		} else if(v == manullyLayout) {
			autolock.setChecked(false);
			manullyLock.setChecked(true);
			DeviceLockUtils.setAutoLock(this,userInfo.getUserId(),false);
		} else if(v == info){
			// The info icon only opens the panel; finishView and onKeyDown close it.
			if(operatorView.getVisibility() == View.GONE)
			operatorView.setVisibility(View.VISIBLE);
		} else if(v == resetDevicePsw){
			Bundle bundle = new Bundle();
			bundle.putInt("replace",1);
			ActivityHelper.toActForResult(this, GestureEditActivity.class,bundle,REQUEST_CODE);
		} else if(v.equals(topBar.getLeft_btn())){
			finishView();
		}
	}

	/**
	 * Top-bar back works in two steps: the first press closes an open panel, and the next one
	 * finishes the page.
	 */
	private void finishView() {
		if (operatorView.getVisibility() == View.VISIBLE){
			operatorView.setVisibility(View.GONE);
		}else{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code is ignored, so the screen is not reloaded.
		if(requestCode == REQUEST_CODE && resultCode == RESPONE_CODE){
			initData();
		}
	}

	private void showDialog() {
		final ChatBaseDialog dialog = new ChatBaseDialog(this, true, true);

		// Neither back nor an outside touch dismisses the dialog, so the user must pick OK or
		// cancel. Cancel sets the switch back to off.
		dialog.setCancelByBack(false);
		dialog.getDialog().setCancelable(false);
		dialog.setTitle("提示");
		dialog.setTitleBold(true);
		dialog.setBodyText("开启手势密码将关闭指纹解锁");
		dialog.getCancelView().setTextColor(Color.BLUE);
		dialog.getOkView().setTextColor(Color.BLUE);

		dialog.setOKListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// OK opens the lock the same way as the path without fingerprint.
				DeviceLockUtils.openDeviceLock(GestureSettingActivity.this, userInfo.getUserId());
				showView();
			}
		});
		dialog.setCancelListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				deviceLocked.setCheckState(false);
			}
		});
		dialog.show();
	}

	/**
	 * 显示手势相关功能
	 */
	private void showView() {
		autoLayout.setVisibility(View.VISIBLE);
		manullyLayout.setVisibility(View.VISIBLE);
		resetDevicePsw.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏手势相关功能
	 */
	private void  hideView(){
		autoLayout.setVisibility(View.GONE);
		manullyLayout.setVisibility(View.GONE);
		resetDevicePsw.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the panel is open; otherwise normal handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK  && operatorView.getVisibility() == View.VISIBLE) {
			operatorView.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
