/*
 * Shows the about screen, with the app name and version read from the package, plus rows for
 * suggestions, the usage guide, the update check, sharing, the app QR code and about. The update
 * row starts from a stored flag, and later version broadcasts switch its New badge and tip text
 * and close the progress dialog shown when the check was sent. The exit button sends a logout
 * message and shows a progress dialog. After 500 ms a Timer task posts to a main-thread Handler,
 * which closes the dialog, logs out and exits the app. initUIView must run before initData and
 * initListener, since both use the views it finds.
 */
package com.ixlaren.ui.my.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.dialog.CustomDialog;
import com.android.miracle.widget.imageview.RoundImageView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.ui.myapp.activity.WebActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.UpdataUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 关于目标易Fragment
 *
 */
public class AboutAppFragment extends BaseFragment implements View.OnClickListener {

	private TopNavigationBarView mTopbar;
	public RoundImageView appiconImageView;
	public TextView nameTextView;
	public MessageItemView suggestionItemButton;
	public MessageItemView guideItemButton;
	public MessageItemView updateItemButton;
	public MessageItemView shareItemView;
	public MessageItemView appQrcodeItemView;
	public MessageItemView aboutAppItemView;
	/** 来源的Fragment名字*/
	private String backButtonDesc;
	DialogReqBean dialogReq;
	private Button exitapp;

	private TextView tv_version;



	@Override
	public int getLayoutResId() {
		return R.layout.tab_my_about_app;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();

	}

	@Override
	public void initUIView() {
		mTopbar = (TopNavigationBarView) getViewById(R.id.toobar_about);
		appiconImageView = (RoundImageView) getViewById(R.id.img_appicon);
		nameTextView = (TextView) getViewById(com.app.coreutillib.R.id.tv_name);
		suggestionItemButton = (MessageItemView) getViewById(R.id.itemview_suggestion);
		guideItemButton = (MessageItemView) getViewById(R.id.itemview_guide);
		updateItemButton = (MessageItemView) getViewById(R.id.itemview_update);
		shareItemView = (MessageItemView) getViewById(R.id.itemview_share);
		appQrcodeItemView = (MessageItemView) getViewById(R.id.itemview_app_qrcode);
		aboutAppItemView = (MessageItemView) getViewById(R.id.itemview_app_about);
		tv_version= (TextView) getViewById(R.id.tv_version);
		// INVISIBLE keeps the arrow's space on the share and about rows, so their text lines up
		// with the rows that show the arrow.
		suggestionItemButton.getIntoImageView().setVisibility(View.VISIBLE);
		guideItemButton.getIntoImageView().setVisibility(View.VISIBLE);
		updateItemButton.getIntoImageView().setVisibility(View.VISIBLE);
		shareItemView.getIntoImageView().setVisibility(View.INVISIBLE);
		appQrcodeItemView.getIntoImageView().setVisibility(View.VISIBLE);
		aboutAppItemView.getIntoImageView().setVisibility(View.INVISIBLE);
		exitapp=(Button) getViewById(R.id.bt_exit_about_app);
		
		
	}

	@Override
	public void initData() {
		String appName = ApkUtils.getInstance(getActivity())
				.getApplicationName();
		StringBuilder AboutSb = new StringBuilder(getResources().getString(
				R.string.about));
		// The title is the about string with the app name added right after it; the same text is
		// built again for the about row below.
		String title = AboutSb.append(appName).toString();

		Bundle bundle = getArguments();
		// Arguments are optional; if they are missing or hold no back description, the default
		// back label below is used.
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		
		if (StringUtils.isEmpty(backButtonDesc)) {
			backButtonDesc = getResources().getString(R.string.back);
		}
		
		mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, title,
				"", 0, 0);
		nameTextView.setText(appName);
	    String  appVersonName = ApkUtils.getInstance(getActivity())
				.getVersionName();
	    tv_version.setText(appVersonName);
		suggestionItemButton.getNameTextView().setText(
				getResources().getString(R.string.suggestion_report));
		guideItemButton.getNameTextView().setText(
				getResources().getString(R.string.use_guide));
		updateItemButton.getMsgTextView().setVisibility(View.VISIBLE);
		// new_tips must be set before showNewVersion or hideNewVersion run, because both change
		// its visibility.
		new_tips=updateItemButton.getTv_New_tips();
		boolean isNew = SpUtils.getBoolean(getActivity(), "about_new_version");
		if(isNew){
			showNewVersion();
		}else{
			hideNewVersion();
		}
		
		// version_tips was just set by the show or hide call above, so this text matches the
		// stored flag at the time the screen opens.
		updateItemButton.getMsgTextView().setText(version_tips);
		updateItemButton.getNameTextView().setText(
				getResources().getString(R.string.newverson_detection));
		shareItemView.getNameTextView().setText(getResources().getString(R.string.share_tofriend));
		// String.format puts the app name into the app_qrcode format string.
		String shareappMsg =String.format(getString(R.string.app_qrcode), appName);
		appQrcodeItemView.getNameTextView().setText(shareappMsg);

		String aboutApp = getResources().getString(R.string.about) + appName;
		aboutAppItemView.getNameTextView().setText(aboutApp);

	}

	@Override
	public void initListener() {
		mTopbar.getRight_btn().setOnClickListener(this);
		mTopbar.getLeft_btn().setOnClickListener(this);
		updateItemButton.setOnClickListener(this);
		aboutAppItemView.setOnClickListener(this);   
		exitapp.setOnClickListener(this);
		shareItemView.setOnClickListener(this);
		suggestionItemButton.setOnClickListener(this);
		guideItemButton.setOnClickListener(this);
		appQrcodeItemView.setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String action, Object mode) {
		// action is dereferenced with equals, so callers must pass a non-null action.
		if(action.equals("is_new_version")) {
			hideNewVersion();
		}else if(action.equals("has_new_version")){
			showNewVersion();
		}else if (action.equals("logout")) {
			if (mode != null && mode instanceof BaseReceiveMode) {
				BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) mode;
				String m_code = mBaseReceiveMode.getCode();
				// Only a logout reply with code 0011 shows the success toast; any other code or
				// mode type is ignored.
				if (!StringUtils.isEmpty(m_code)&&m_code.equals("0011")) {
					ToastUtils.show(getActivity(), "退出登录成功！");
				}
			}
		}
		
	}

	
	/**
	 * Tip text for the update row; it starts as up to date and is replaced by hideNewVersion or
	 * showNewVersion.
	 */
	String version_tips ="已是最新版本";
	/**
	 * Badge view on the update row; it stays null until initData fetches it.
	 */
	TextView  new_tips=null;
	/**
	 * Also keeps the update item enabled, so a tap can start another check.
	 */
	private  void hideNewVersion(){
		// Closes any progress dialog left open by a pending update check.
		if (progressHUD != null) {
			progressHUD.dismiss();
		}
		updateItemButton.setEnabled(true);
	    version_tips ="已是最新版本";
		new_tips.setVisibility(View.GONE);
	}
	/**
	 * Mirrors hideNewVersion, but shows the badge with the text New on the indicator background
	 * and sets the new-version tip.
	 */
	private  void showNewVersion(){
		if (progressHUD != null) {
			progressHUD.dismiss();
		}
		updateItemButton.setEnabled(true);
		version_tips ="有新版本可用";
		new_tips.setVisibility(View.VISIBLE);
		new_tips.setText("New");
		 new_tips.setBackgroundResource(com.app.coreutillib.R.drawable.tabbar_indicator1);
	}
	@Override
	public void onClick(View v) {
		if (v == mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}
		else if (v == suggestionItemButton) {
			ToastUtils.show(getActivity(),getResources().getString(R.string.no_function_notice));
		}
		else if (v == guideItemButton) {
			String url="http://u.liveapp.cn/130686";
			String title=getResources().getString(R.string.use_guide);
			openWebActivity(url,title);
		} else if (v == updateItemButton) {
			// With no connection it shows a toast and sends nothing, so no progress dialog is left
			// waiting for a reply.
			boolean isNetWorkOk=  NetWorkUtils.getInstance(getActivity()).isConnected();
			if(!isNetWorkOk){
				ToastUtils.show(getActivity(), "网络连接异常，请检查网络再试！");
			}else{
				// This dialog stays open until a has_new_version or is_new_version broadcast
				// reaches showNewVersion or hideNewVersion, which close it.
				progressHUD = ProgressHUD.show(getActivity(), "正在获取版本信息",
						false, true, null, null);
				UpdataUtils.getInstance().setReSetUpdataTime(getActivity());
				SocketMessageUtil.sendUpdataApp();
			}
		} else if (v == exitapp) {// 退出应用程序
			// The logout message is sent first; the dialog and the delayed task then give it 500
			// ms before the app exits.
			SocketMessageUtil.sendLogOut(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
			progressHUD = ProgressHUD.show(getActivity(), "正在退出登陆...",
					false, false, null, null);
			// The task runs on the Timer's own thread and only posts message 1, so the dialog and
			// exit work happen on the Handler's thread.
			timer.schedule(task, 500);
		}else if (v == shareItemView) {
			String content="分享一个办公APP：目标易–关注企业工作管理与社交协作，还挺好用的。";
			String title="目标易，新一代的团队沟通方式！";
			String url="http://download.example:8080/client/mobile.html";
			SocketMessageUtil.toShare(getActivity(), title, url, content);
		}else if(v==appQrcodeItemView){			
			// QrCodeFragment gets an empty bundle and is shown in the main fragment container.
			Bundle bundle = new Bundle();
			FragmentHelper.showFrag(getActivity(),
					R.id.main_fragment_layout, new QrCodeFragment(), bundle);
		}

	}

	private void showQrcodeDialog(){
		// Builds a cancelable custom dialog from the QR code layout, puts the app code image in
		// its image view and uses its title view for the scan-to-download title.
		CustomDialog customDialog=new CustomDialog(getActivity());
		customDialog.setDialogType(CustomDialog.DialogType.CustomDialog);
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				 R.layout.tab_my_app_qrcode_dialog, null);
		ImageView contentImg = (ImageView) dialogView
				.findViewById(com.app.coreutillib.R.id.changeble_dialog_img);
		TextView titleTextView = (TextView) dialogView
				.findViewById(com.app.coreutillib.R.id.changeble_dialog_title);
		contentImg.setImageResource(R.drawable.appcode);
	
		customDialog.setDialogView(dialogView);
		String title = "扫一扫,下载目标易";
		customDialog.setTitle(title);
		customDialog.setTitleView(titleTextView);
		customDialog.setCancelable(true);
		customDialog.show();
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer drops a pending exit task, so leaving the screen within the 500 ms
		// stops the logout call and the app exit.
		timer.cancel();
		super.onDestroy();
	}

	private ProgressHUD progressHUD;
//退出应用程序的定时任务
		Timer timer = new Timer();	
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 1 is the only value the exit task sends; any other message is ignored.
				if (msg.what == 1) {
					if (progressHUD != null) {
						progressHUD.dismiss();
					}

					// Logout runs before exitApp, and both use the current activity.
					logoutAction.logout(getActivity(), null, null);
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
	 * 打开网页页面
	 * @param url
	 * @param title
	 */
	private void openWebActivity(String url, String title) {
		Bundle bundle = new Bundle();
		// The page title doubles as the back description, and the address goes under the url key
		// for WebActivity to read.
		bundle.putString(TopNavigationBarView.bound_String_backDesc, title);
		bundle.putString("url", url);
		ActivityHelper.toAct(getActivity(), WebActivity.class, bundle);
	}
	
}
