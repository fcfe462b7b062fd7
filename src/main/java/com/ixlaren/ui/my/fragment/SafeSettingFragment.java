/*
 * Security settings screen with change-password, gesture-password and new-message-notification
 * items, a message-validation toggle and an exit button. initFragment runs initUIView, initData,
 * initListener in that order, because initData fills views that initUIView looks up. Changing the
 * password goes through a reusable dialog that checks the typed text against the stored login
 * password before pushing ChangePassWordFragment. The gesture item opens GestureSettingActivity
 * for a result and refreshes its status label when that activity returns. Exit stops the socket
 * loop, sends a logout request, logs out locally, shows a progress HUD and quits the app after a
 * 1.5 second timer.
 */
package com.ixlaren.ui.my.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.button.MyItemButton;
import com.android.miracle.widget.dialog.CustomDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.activity.GestureSettingActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.DeviceLockUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 安全设置
 */
public class SafeSettingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult recognise the return from GestureSettingActivity.
	 */
	public static final int start_gesture_requseCode=2;
	
	/********************* View *******************/
	private TopNavigationBarView mTopbar;
	private MyItemButton changePwdButton;//修改密码
	public MyItemButton gestrueItemButton;//手势密码
	public MyItemButton newNotityButton;//新消息通知
    private Button exitapp;//退出应用
    private CheckButton chatValidateCheckButton;//消息验证
    /**
     * Back button text, taken from the fragment arguments or else the default back string.
     */
    private String backButtonDesc;
    //提示框
    private CustomDialog customDialog;
    /** 输入框 */
    private EditText changePwdEditText;
    /**
     * Shown while exiting and dismissed by the handler just before the app quits.
     */
    private ProgressHUD progressHUD;
	@Override
	public int getLayoutResId() {
		return R.layout.tab_mysafe_setting;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.mysafte_setting_topbar);
		changePwdButton = (MyItemButton) getViewById(R.id.bt_changepwd);
		// The left icons of the three item rows are hidden so only the name and description show.
		changePwdButton.item_left_icon.setVisibility(View.GONE);
		gestrueItemButton=(MyItemButton) getViewById(R.id.itmbt_gesture_pwd);
		gestrueItemButton.item_left_icon.setVisibility(View.GONE);
		newNotityButton=(MyItemButton) getViewById(R.id.newNotityButton);
		newNotityButton.item_left_icon.setVisibility(View.GONE);
		exitapp=(Button) getViewById(R.id.bt_exit);
		chatValidateCheckButton=(CheckButton) getViewById(R.id.cb_validate);
	}

	@Override
	public void initData() {
		// Arguments are optional; without them backButtonDesc stays null and falls back below.
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		// An empty or missing label falls back to the default back string, so the top bar never
		// gets a blank back button.
		if(StringUtils.isEmpty(backButtonDesc)){
			backButtonDesc=getResources().getString(R.string.back);
		}
		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.safe_setting), "", 0, 0);
		//初始化修改密码
		changePwdButton.item_name_tv.setText(getResources().getString(R.string.change_pwd));
		gestrueItemButton.item_name_tv.setText(getResources().getString(R.string.gesture_pwd));
		//初始化新消息通知
		newNotityButton.item_name_tv.setText(getResources().getString(R.string.new_message_notity));
		//添加手势是否开启的判断
		gestrueItemButton.item_desc_tv.setVisibility(View.VISIBLE);
		refreshGestureState();
		
	}
	
	
	/**
	 * Sets the gesture item's description to one of three states: not set when no gesture password
	 * is stored for the user, otherwise open or not open depending on deviceHadLocked. With no
	 * user info the label is left unchanged.
	 */
	private void refreshGestureState(){
		//添加手势是否开启的判断
		UserInfo userInfo=ColleagueUtil.getUserInfo(getActivity());
		if(userInfo!=null){
			String deviceLockPsw=DeviceLockUtils.getDeviceLockPsw(getActivity(), userInfo.getUserId());
			if(StringUtils.isBlank(deviceLockPsw)){
				//未设置
				gestrueItemButton.item_desc_tv.setText(getResources().getString(R.string.not_set));
			}else{
				boolean deviceHadLocked=DeviceLockUtils.deviceHadLocked(getActivity(), userInfo.getUserId());
				if(deviceHadLocked){
					gestrueItemButton.item_desc_tv.setText(getResources().getString(R.string.has_open));
				}else{
					gestrueItemButton.item_desc_tv.setText(getResources().getString(R.string.not_open));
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
		newNotityButton.setOnClickListener(this);
		exitapp.setOnClickListener(this);
		chatValidateCheckButton.setDelayChangeImage(true);
		chatValidateCheckButton.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
			
			@Override
			public void onStateChanged(boolean isOn) {
			    // The listener only shows a success or failure toast for the new state; nothing is
			    // stored here.
			    if(isOn){
			    	ToastUtils.show(getActivity(), getResources().getString(R.string.setting_success));
			    }else{
			    	ToastUtils.show(getActivity(), getResources().getString(R.string.setting_fails));
			    }
			    }
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}else if (v == changePwdButton){
			showDialog();
		}else if (v == gestrueItemButton){
			//手势密码
			Intent intent=new Intent(getActivity(),GestureSettingActivity.class);
			intent.putExtra(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.safe_setting));
			// Started for a result so that onActivityResult can refresh the gesture label once the
			// user comes back.
			startActivityForResult(intent, start_gesture_requseCode);
		}else if (v == newNotityButton){
			//新消息通知
			Bundle bundle =new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc,getResources().getString(R.string.safe_setting));
			NewMessageNotityFragment fragment = new NewMessageNotityFragment();
			// Pushes the notification screen into main_fragment_layout, with this screen's title
			// as its back label.
			FragmentHelper.addFrag(this, fragment,R.id.main_fragment_layout,bundle);
		}
		else if (v == exitapp){
			//退出应用
			//1.先停止socket运行
			if(SocketMessageUtil.mMinaClientRuntime!=null){
				SocketMessageUtil.mMinaClientRuntime.isRuning=false;
			}			
			//2.发送退出登录请求
			SocketMessageUtil.sendLogOut(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
			//3.执行本地登出
			logoutAction.logout(getActivity(), null, null);
			// The HUD is not cancelable, so it stays up until the handler dismisses it.
			progressHUD=ProgressHUD.show(getActivity(),"正在退出登陆...",false,false,null, null);
			//4.定时器延时1.5秒退出应用
			if(timer==null){
				timer=new Timer();
			}
			// After 1500 ms the task posts message 1 to the handler, so the dismiss and exitApp
			// run through the handler's looper rather than on the Timer thread.
			timer.schedule(task, 1500);
			
		}
	}
	
	
	/************************************* 延时退出程序开始 ****************************************/
	Timer timer;
	/**
	 * Only message 1 triggers the exit sequence; any other message is passed to the base handler
	 * and otherwise ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				if(progressHUD!=null){
					progressHUD.dismiss();
				}
				MainFragmentActivity.exitApp(getActivity(),true);
			}
		}
	};
	/**
	 * Runs on the Timer's background thread, which is why it only sends a message instead of
	 * touching views.
	 */
	TimerTask task =new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
	/************************************* 延时退出程序结束 ****************************************/
	private void showDialog() {
		// The dialog, its edit text and listeners are built once and reused; the text is cleared
		// below on every show.
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity());
			View edittextView = LayoutInflater.from(getActivity()).inflate(R.layout.changepwd_dialog, null);
			// 初始化控件
			changePwdEditText = (EditText) edittextView.findViewById(com.app.coreutillib.R.id.custom_dialog_editText);
			TextView cancleTextView = (TextView) edittextView.findViewById(R.id.bt_cancel);
			TextView sureTextView = (TextView) edittextView.findViewById(R.id.bt_confirm);
			customDialog.setLeftButtonView(cancleTextView);
			customDialog.setRightButtonView(sureTextView);
			customDialog.setDialogType(CustomDialog.DialogType.CustomDialog);
			customDialog.setDialogView(edittextView);
			customDialog.setleftButtonOnclick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.setRightButtonOnclick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The typed text is compared with the login password held in
					// BusinessBroadcastUtils. A match pushes ChangePassWordFragment, a mismatch
					// shows an error toast and clears the field, and the dialog is dismissed
					// either way.
					String oldPassword = changePwdEditText.getText().toString();
					//校验的是登录密码
					String localPassword = BusinessBroadcastUtils.USER_VALUE_PWD;
					if (oldPassword.equals(localPassword)) {
						// 跳转到下一个界面
						Bundle bundle = new Bundle();
						bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources()
								.getString(R.string.safe_setting));
						ChangePassWordFragment fragment = new ChangePassWordFragment();
						FragmentHelper.addFrag(SafeSettingFragment.this, fragment, R.id.main_fragment_layout, bundle);
					} else {
						ToastUtils.show(getActivity(), "密码有误");
						changePwdEditText.setText("");
					}
					customDialog.dismiss();
				}
			});
			customDialog.setTitle("验证原密码");
			customDialog.setContent("为保障你的数据安全,修改密码前请填写原密码。");
			// Input is limited to 16 characters, and Chinese characters are filtered out.
			TextViewLimitInputUtils limitInputUtils = new TextViewLimitInputUtils(
			changePwdEditText, 16);
			limitInputUtils.setfilterChinese(true);
			customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
			@Override
			public void onShow(DialogInterface dialog) {
				// The soft keyboard is opened each time the dialog appears, so the user can type
				// straight away.
				KeyboardUtils.showSoftInputFormDismiss(getActivity(), changePwdEditText);
				}
			});
		}
		changePwdEditText.setText("");
		customDialog.show();
	}
	
	//手势密码修改或者关闭之后刷新一下界面
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers a refresh, since the gesture state may have changed whether the
		// user saved or backed out.
		if(requestCode==start_gesture_requseCode){
			//从界面返回
			refreshGestureState();
		}
	}
	
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// Only a logout broadcast carrying a BaseReceiveMode with code "0011" shows the success
		// toast; other types, modes or codes are ignored.
		if(type.equals("logout")){
			if (mode != null && mode instanceof BaseReceiveMode) {
				BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) mode;
				String m_code=mBaseReceiveMode.getCode();
				if(!StringUtils.isEmpty(m_code)&&m_code.equals("0011")){
					ToastUtils.show(getActivity(), "退出登录成功！");
				}
			}
		}	
	}
	
	
}
