/*
 * Runs the security settings screen, with rows for password change, gesture lock, fingerprint
 * lock, new-message notification and account management, plus a logout button. initFragment binds
 * the views, fills labels and lock state, then attaches click handling, and onClick sends each row
 * to its fragment, activity or dialog. The gesture and fingerprint locks are kept apart: a locked
 * gesture closes the fingerprint lock, and an opened fingerprint closes the gesture lock. Logout
 * either runs at once or, while HTTP sends are locked, waits for a "timeout" broadcast. It then
 * exits the app one second later, through a TimerTask and a main-thread Handler.
 */
package com.ixlaren.ui.my.fragment.safeSetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.MyItemButton;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.activity.FingerpirntSettingActivity;
import com.ixlaren.ui.my.activity.GestureSettingActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.DeviceLockUtils;
import com.ixlaren.util.FingerprintLockUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 安全设置
 */
public class SafeSettingFragment extends MyBaseFragment implements View.OnClickListener {
	private TopNavigationBarView mTopbar;
	private MyItemButton changePwdButton;
	private EditText changePwdEditText;
	public MyItemButton gestrueItemButton;
	public MyItemButton newNotityButton;
	private MyItemButton bindItemButton;

	private Button exitapp;

	private ChatBaseDialog customDialog;// 修改密码的验证对话框

	private String backButtonDesc;

	private FingerprintManagerCompat manager;

	public MyItemButton fingerprintItemButton;
	private LinearLayout layout_fingerprint;
	private LinearLayout layout_gesture;

	public static final int start_gesture_requseCode = 2;// 启动设置手势的请求码
	public static final int start_fingerprint_requestCode = 3;// 启动设置指纹的请求码

	@Override
	public int getLayoutResId() {
		return R.layout.tab_mysafe_setting;
	}

	/**
	 * Order matters: initUIView assigns every view field that initData and initListener
	 * dereference, so running either one first would throw NullPointerException.
	 */
	@Override
	public void initFragment() {
		manager = FingerprintManagerCompat.from(getActivity());
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.mysafte_setting_topbar);
		changePwdButton = (MyItemButton) getViewById(R.id.bt_changepwd);
		changePwdButton.item_left_icon.setVisibility(View.GONE);
		gestrueItemButton = (MyItemButton) getViewById(R.id.itmbt_gesture_pwd);
		gestrueItemButton.item_left_icon.setVisibility(View.GONE);
		layout_gesture = (LinearLayout)getViewById(R.id.layout_gesture);
		fingerprintItemButton = (MyItemButton) getViewById(R.id.btn_fingerprint);
		fingerprintItemButton.item_left_icon.setVisibility(View.GONE);
		newNotityButton = (MyItemButton) getViewById(R.id.newNotityButton);
		newNotityButton.item_left_icon.setVisibility(View.GONE);
		exitapp = (Button) getViewById(R.id.bt_exit);
		bindItemButton = (MyItemButton) getViewById(R.id.bt_bind);
		bindItemButton.item_left_icon.setVisibility(View.GONE);
		layout_fingerprint = (LinearLayout)getViewById(R.id.layout_fingerprint);
		//判断是否支持指纹
		if(FingerprintLockUtil.checkIsSupportedFingerprint(getActivity())){
			layout_fingerprint.setVisibility(View.VISIBLE);
		}else{
			layout_fingerprint.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		// The back label comes from the caller's arguments; StringUtils.isEmpty handles both a
		// missing bundle and a missing key, falling back to the generic back string.
		Bundle bundle = getArguments();
		if(bundle != null){
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		if(StringUtils.isEmpty(backButtonDesc)){
			backButtonDesc = getResources().getString(R.string.back);
		}
		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources()
				.getString(R.string.safe_setting), "", 0, 0);
		changePwdButton.item_name_tv.setText(getResources().getString(R.string.change_pwd));
		gestrueItemButton.item_name_tv.setText(getResources().getString(R.string.gesture_pwd));
		newNotityButton.item_name_tv.setText(getResources().getString(R.string.new_message_notity));
		fingerprintItemButton.item_name_tv.setText(getResources().getString(R.string.fingerprint_loc));
		gestrueItemButton.item_desc_tv.setVisibility(View.VISIBLE);
		bindItemButton.item_name_tv.setText(getResources().getString(R.string.account_management));

		//refreshGestureState 刷新的时候可能会关闭指纹，所以先刷新手势
		refreshGestureState();
		refreshFingerprintState();

	}


	/**
	 * 刷新指纹状态
	 */
	private void refreshFingerprintState() {

		fingerprintItemButton.item_desc_tv.setVisibility(View.VISIBLE);
		if(FingerprintLockUtil.getIsOpenedFingerprintLock(getActivity())){
			fingerprintItemButton.item_desc_tv.setText(getResources().getString(R.string.has_open));
		}else{
			fingerprintItemButton.item_desc_tv.setText(getResources().getString(R.string.not_open));
		}
	}

	/**
	 * 刷新手势状态
	 */
	private void refreshGestureState() {
		//判断是否设置手势
		UserInfo userInfo = ColleagueUtil.getUserInfo(getActivity());
		if(userInfo!=null){
			if(StringUtils.isBlank(DeviceLockUtils.getDeviceLockPsw(getActivity(),userInfo.getUserId()))){
				gestrueItemButton.item_desc_tv.setText(getResources().getString(R.string.not_set));
			}else if(DeviceLockUtils.deviceHadLocked(getActivity(), userInfo.getUserId())){
				gestrueItemButton.item_desc_tv.setText(getResources().getString(R.string.has_open));
				FingerprintLockUtil.closeFingerprintLock(getActivity());
				fingerprintItemButton.item_desc_tv.setText(getResources().getString(R.string.not_open));
			}else{
				gestrueItemButton.item_desc_tv.setText(getResources().getString(R.string.not_open));
				if(FingerprintLockUtil.checkIsSupportedFingerprint(getActivity())){
					layout_fingerprint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void initListener() {
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
		changePwdButton.setOnClickListener(this);
		gestrueItemButton.setOnClickListener(this);
		fingerprintItemButton.setOnClickListener(this);
		newNotityButton.setOnClickListener(this);
		exitapp.setOnClickListener(this);
		bindItemButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		if (v == mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}
		else if (v == bindItemButton)//账号管理
		{
			bundle = new Bundle();
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new AccountManagementFragment(),
					bundle);
		}
		else if (v == changePwdButton) {
			// A password change first has to pass the old-password dialog.
			showDialog();
		} else if (v == gestrueItemButton) {
			bundle = new Bundle();
			ActivityHelper.toAct(getActivity(), GestureSettingActivity.class,
					bundle);
		}else if(v == fingerprintItemButton){
			//设置指纹
			Intent intent = new Intent(getActivity(),FingerpirntSettingActivity.class);
			// Unlike the gesture row, this launches for a result, so onActivityResult receives
			// request code 3 and can close the gesture lock.
			startActivityForResult(intent, start_fingerprint_requestCode);
		}
		else if (v == newNotityButton) {
			bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.safe_setting));
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new NewMessageNotityFragment(), bundle);
		} else if (v == exitapp) {
			//退出登录
			if (HttpMessageUtil.lockSendHttpListServer) {// 判断是否可以进行下一步
				progressHUD = ProgressHUD.show(getActivity(), "正在处理...",
						false, false, null, null);
				HttpMessageListener.isOnLoginOutUI=true;
			} else {
				exitHandle();
			}
			
		}
	}
	/**
	 * The steps run in this order: logout message over the socket, push service stopped, local
	 * logout, HUD shown or relabeled, and the exit scheduled after 1000 ms. Any exception skips
	 * the delay, dismisses the HUD and exits the app at once.
	 */
	private void exitHandle() {
		try {
			// 发送登出协议
			SocketMessageUtil
					.sendLogOut(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
			JPushInterface.stopPush(MyApplication.myApplication);
			logoutAction.logout(getActivity(), null, null);
			if (progressHUD != null) {
				progressHUD.setMessage("正在退出登录...");
			} else {
				progressHUD = ProgressHUD.show(getActivity(),
						"正在退出登录...", false,
						false, null, null);
			}
			// The Timer is created once and reused, but task is a single TimerTask. A second
			// schedule of it throws IllegalStateException, which the catch block turns into an
			// immediate exit.
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(task, 1000);
		} catch (Exception e) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			MainFragmentActivity.exitApp(getActivity(), true);
		}
	}

	/**
	 * The dialog and its views are built lazily on the first call and reused; later calls only
	 * clear the field and show it again.
	 */
	private void showDialog() {

		if (customDialog == null) {
			customDialog = new ChatBaseDialog(getActivity(), true, true);
			// 这里使用自定义对话框
			View edittextView = LayoutInflater.from(getActivity()).inflate(
					R.layout.changepwd_dialog, null);
			changePwdEditText = (EditText) edittextView
					.findViewById(com.app.coreutillib.R.id.custom_dialog_editText);
			// The password variation masks the typed characters.
			changePwdEditText
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			TextView cancleTextView = (TextView) edittextView
					.findViewById(R.id.bt_cancel);
			TextView sureTextView = (TextView) edittextView
					.findViewById(R.id.bt_confirm);
			TextView toastTextView = (TextView) edittextView
					.findViewById(R.id.toast);
			customDialog.setBodyView(edittextView);
			cancleTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					customDialog.dismiss();

				}
			});
			sureTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String oldPassword = changePwdEditText.getText().toString();
					// Compares the typed text with the password held in
					// BusinessBroadcastUtils.USER_VALUE_PWD. A match opens ChangePassWordFragment;
					// a mismatch shows a toast and clears the field. The dialog closes either way.
					if (oldPassword
							.equals(BusinessBroadcastUtils.USER_VALUE_PWD)) {
						Bundle bundle = new Bundle();
						bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.safe_setting));
						FragmentHelper
								.showFrag(getActivity(), R.id.main_fragment_layout,
										new ChangePassWordFragment(), bundle);
					} else {
						ToastUtils.show(getActivity(), "密码有误");
						changePwdEditText.setText("");
					}
					customDialog.dismiss();
				}
			});
			toastTextView.setText("为保障你的数据安全,修改密码前请填写原密码。");
			// The dialog's own title and buttons are hidden because the inflated body has its own
			// cancel and confirm views.
			customDialog.setTitleVisible(View.GONE);
			customDialog.setOKVisible(View.GONE);
			customDialog.setCancelVisible(View.GONE);
			customDialog.setSoftInputCoverResize();
			// Caps input at 16 characters and filters out Chinese characters.
			TextViewLimitInputUtils limitInputUtils = new TextViewLimitInputUtils(
					changePwdEditText, 16);
			limitInputUtils.setfilterChinese(true);
			// Raises the soft keyboard on the password field each time the dialog appears.
			customDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					KeyboardUtils.showSoftInputFormDismiss(getActivity(),
							changePwdEditText);

				}
			});
		}
		// Clears any text left from an earlier attempt before the dialog is shown again.
		changePwdEditText.setText("");
		customDialog.show();

	}

	Timer timer;
	/**
	 * The Handler is created with the fragment, on the main thread. A TimerTask runs on the
	 * Timer's own thread, so it posts message 1 here and the HUD dismissal and app exit run on the
	 * UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (progressHUD != null) {
					progressHUD.dismiss();
				}
				MainFragmentActivity.exitApp(getActivity(), true);
			}
		}
	};
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * Shared by the deferred-logout path in onClick, exitHandle and the handler, so whichever HUD
	 * is showing gets reused or dismissed.
	 */
	private ProgressHUD progressHUD;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the gesture state whenever a result arrives with request code 2.
		if(requestCode == start_gesture_requseCode){
			//手势
			refreshGestureState();
		}else if(requestCode == start_fingerprint_requestCode){
			//指纹
			boolean isLocked = data != null && data.getBooleanExtra(FingerprintLockUtil.SP_ISOPENFINGERPRINT,false);
			if(isLocked){
				//如果添加了指纹，那么关闭之前设置的手势
				UserInfo userInfo = ColleagueUtil.getUserInfo(getActivity());
				DeviceLockUtils.closeDeviceLock(getActivity(),userInfo.getUserId());
				refreshGestureState();
			}else{
				// With no fingerprint opened, the gesture row is made visible again.
				layout_gesture.setVisibility(View.VISIBLE);
			}
			// Runs last, so the fingerprint label reflects the state after the gesture lock has
			// been closed or kept.
			refreshFingerprintState();
		}
	}
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		if(type.equals("logout")){
			if(mode!=null&&mode instanceof BaseReceiveMode){
				BaseReceiveMode mBaseReceiveMode=(BaseReceiveMode)mode;
				String m_code=mBaseReceiveMode.getCode();
				if(!StringUtils.isEmpty(m_code)&&m_code.equals("0011")){
					ToastUtils.show(getActivity(), "退出登录成功！");
				}
			}
		}else if(type.equals("ready")){
			HttpMessageListener.isOnLoginOutUI=false;
		}else if(type.equals("timeout")){
			if(HttpMessageListener.isOnLoginOutUI){
				HttpMessageListener.isOnLoginOutUI=false;
				exitHandle();
			}
		}else if(type.equals("type_local_refresh_Gesture_State")){
			refreshGestureState();
		}
	}
}
