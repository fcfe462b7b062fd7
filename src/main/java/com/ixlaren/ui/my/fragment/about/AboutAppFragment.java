/*
 * Builds the about screen for the app and reacts to taps on its rows. initFragment finds the
 * views, fills them with the app name, icon, version and the cached new-version flag, then makes
 * this fragment the click listener for every row and button. A version check shows a progress HUD
 * and sends an update request over the socket; broadcasts typed is_new_version or has_new_version
 * later dismiss that HUD and switch the update row's badge and text. Logging out sends a logout
 * message, then a one-shot Timer hands off to a Handler that clears the session and exits the app
 * 500 ms later.
 */
package com.ixlaren.ui.my.fragment.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.imageview.RoundImageView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.UpdataUtils;
import com.ixlaren.util.updata.VersionService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:关于app显示界面
 */
public class AboutAppFragment extends MyBaseFragment implements View.OnClickListener {
    private TopNavigationBarView mTopbar;//标题栏
    private Button exitapp;//退出app
    public RoundImageView appiconImageView;
    /**
     * Shared by the version check and the logout flow; whichever HUD was shown last is the one
     * dismissed by hideNewVersion, showNewVersion or the handler.
     */
    private ProgressHUD progressHUD;
    public TextView nameTextView;
    public MessageItemView suggestionItemButton; //意见建议(功能未实现)
    public MessageItemView guideItemButton;//使用指南
    public MessageItemView updateItemButton; //检查新版本
    public MessageItemView aboutAppItemView; //关于app
    public MessageItemView shareItemView; //分享给好友显示文本
    public MessageItemView appQrcodeItemView; //app二维码
    private TextView tv_version;
    /**
     * Label for the back button, taken from the fragment arguments or else from the back string
     * resource.
     */
    private String backButtonDesc;
    /**
     * Text shown beside the update row; hideNewVersion and showNewVersion each rewrite it before
     * putting it on screen.
     */
    String version_tips = "已是最新版本";
    /**
     * Badge view inside the update row, assigned in initData; hideNewVersion and showNewVersion
     * dereference it, so neither may run before initData.
     */
    TextView new_tips = null;//有新版本

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_about_app;
    }

    @Override
    public void initFragment() {
        // Order matters: views are looked up first, then filled, then given listeners, because
        // initData and initListener use the fields that initUIView sets.
        initUIView();
        initData();
        initListener();

    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.toobar_about);
        appiconImageView = (RoundImageView) getViewById(R.id.img_appicon);
        appiconImageView.setImageDrawable(ApkUtils.getInstance(getActivity()).getAppIcon());
        nameTextView = (TextView) getViewById(R.id.tv_name);

        suggestionItemButton = (MessageItemView) getViewById(R.id.itemview_suggestion);
        guideItemButton = (MessageItemView) getViewById(R.id.itemview_guide);
        updateItemButton = (MessageItemView) getViewById(R.id.itemview_update);
        shareItemView = (MessageItemView) getViewById(R.id.itemview_share);
        appQrcodeItemView = (MessageItemView) getViewById(R.id.itemview_app_qrcode);
        aboutAppItemView = (MessageItemView) getViewById(R.id.itemview_app_about);
        tv_version = (TextView) getViewById(R.id.tv_version);
        //设置未点击的样式
        suggestionItemButton.getIntoImageView().setVisibility(View.VISIBLE);
        guideItemButton.getIntoImageView().setVisibility(View.VISIBLE);
        shareItemView.getIntoImageView().setVisibility(View.VISIBLE);
        appQrcodeItemView.getIntoImageView().setVisibility(View.VISIBLE);
        // onClick has no branch for the about row, so its arrow is hidden; INVISIBLE rather than
        // GONE keeps the row laid out like its siblings.
        aboutAppItemView.getIntoImageView().setVisibility(View.INVISIBLE);
        exitapp = (Button) getViewById(R.id.bt_exit_about_app);
    }

    @Override
    public void initData() {
        String appName = ApkUtils.getInstance(getActivity()).getApplicationName();
        // The title is the about string followed directly by the app name, with nothing placed
        // between them.
        String title = getResources().getString(R.string.about) + appName;
        Bundle bundle = getArguments();
        if (bundle != null) {
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        // A missing bundle and an empty backDesc value both fall back to the back string.
        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }
        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, title, "", 0, 0);
        nameTextView.setText(appName);
        String appVersonName = ApkUtils.getInstance(getActivity()).getVersionName();
        tv_version.setText(appVersonName);
        suggestionItemButton.getNameTextView().setText(getResources().getString(R.string.suggestion_report));
        guideItemButton.getNameTextView().setText(getResources().getString(R.string.use_guide));

        updateItemButton.getMsgTextView().setVisibility(View.VISIBLE);
        new_tips = updateItemButton.getTv_New_tips();
        // The flag saved in shared preferences under about_new_version decides whether the badge
        // is shown when the screen opens.
        boolean isNew = SpUtils.getBoolean(getActivity(), "about_new_version");
        if (isNew) {
            //显示有新版本
            showNewVersion();
        } else {
            //显示没有新版本
            hideNewVersion();
        }
        updateItemButton.getMsgTextView().setText(version_tips);
        updateItemButton.getNameTextView().setText(getResources().getString(R.string.newverson_detection));
        shareItemView.getNameTextView().setText(getResources().getString(R.string.share_tofriend));
        // app_qrcode is a format string whose placeholder is filled with the app name.
        String shareappMsg = String.format(getString(R.string.app_qrcode), appName);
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
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // type must not be null, since equals is called on it; the two version types answer the
        // update request that onClick sends.
        if (type.equals("is_new_version")) {
            hideNewVersion();
        } else if (type.equals("has_new_version")) {
            showNewVersion();
        } else if (type.equals("logout") && mode != null && mode instanceof BaseReceiveMode) {
            BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) mode;
            String m_code = mBaseReceiveMode.getCode();
            if (StringUtils.isEmpty(m_code)) {
                return;
            }
            if (m_code.equals("0011")) {//退出登录成功
                ToastUtils.show(getActivity(), "退出登录成功！");
            }
        }
    }

    /**
     * Keeps the row enabled, so a tap can start another version check.
     */
    private void hideNewVersion() {
        // Dismisses the HUD opened by the update check, so the answer to a check also ends its
        // spinner.
        if (progressHUD != null) {
            progressHUD.dismiss();
        }
        updateItemButton.setEnabled(true);
        version_tips = "已是最新版本";
        updateItemButton.getMsgTextView().setText(version_tips);
        new_tips.setVisibility(View.GONE);
    }

    private void showNewVersion() {
        if (progressHUD != null) {
            progressHUD.dismiss();
        }
        updateItemButton.setEnabled(true);
        version_tips = "有新版本可用";
        updateItemButton.getMsgTextView().setText(version_tips);
        // The badge shows the literal text New; hideNewVersion removes it with GONE so it takes no
        // space.
        new_tips.setVisibility(View.VISIBLE);
        new_tips.setText("New");	//表示new版本
        new_tips.setBackgroundResource(com.app.coreutillib.R.drawable.tabbar_indicator1);
        updateItemButton.getIntoImageView().setVisibility(View.VISIBLE);
    }

    /**
     * Created fresh on each exit tap; the task cancels it after its single run.
     */
    Timer timer;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                }
                // 1注销的通知，
                logoutAction.logout(getActivity(), null, null);
                MainFragmentActivity.exitApp(getActivity(), true);
            }
        }
    };

    TimerTask task = new TimerTask() {
        public void run() {
            // The Timer runs its task on its own background thread, so the logout and exit work is
            // passed to handler instead of being done here.
            handler.sendEmptyMessage(1);
            // Cancelling after the one run lets the Timer's thread finish.
            timer.cancel();
        }
    };

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the right top-bar button has a listener but no branch
        // here, so a tap on it does nothing.
        if (v == mTopbar.getLeft_btn()) { //返回按钮
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == suggestionItemButton) {//意见建议
            ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
        } else if (v == guideItemButton) {//使用指南
            String url = ConfigUtil.getAppGuideURL(getActivity());
            String title = getResources().getString(R.string.use_guide);
            openWebActivity(url, title);
        } else if (v == updateItemButton) {
            // While the download service is running, no second version check is started.
            if (VersionService.isVersionServiceRunning(getContext())) {
                ToastUtils.showShort(getContext(), "新版本已在下载中");
            } else {
                //检测网络
                boolean isNetWorkOk = NetWorkUtils.getInstance(getActivity()).isConnected();
                // With no connection the method returns before any HUD appears, so nothing is left
                // waiting for a version reply.
                if (!isNetWorkOk) {
                    ToastUtils.show(getActivity(), "网络连接异常，请检查网络再试！");
                    return;
                }
                // This HUD stays up until a version broadcast reaches hideNewVersion or
                // showNewVersion.
                progressHUD = ProgressHUD.show(getActivity(), "正在获取版本信息", false, true, null, null);
                UpdataUtils.getInstance().setReSetUpdataTime(getActivity());
                SocketMessageUtil.sendUpdataApp();
            }
        } else if (v == exitapp) {
            //退出登录
            SocketMessageUtil.sendLogOut(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
            // The exit follows 500 ms after this tap through task and handler; it does not wait
            // for a reply to the logout request.
            progressHUD = ProgressHUD.show(getActivity(), "正在退出登陆...", false, false, null, null);
            timer = new Timer();
            timer.schedule(task, 500);
        } else if (v == shareItemView) {//分享
            String content = getResources().getString(R.string.share_content);
            String title = getResources().getString(R.string.share_title);
            String url = "http://download.example:8080/client/mobile.html";
            SocketMessageUtil.toShare(getActivity(), title, url, content);
        } else if (v == appQrcodeItemView) {
            // An empty Bundle is passed, and QrCodeFragment reads no arguments.
            Bundle bundle = new Bundle();
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new QrCodeFragment(), bundle);
        }
    }

    /**
     * 打开网页
     *
     * @param url
     * @param title
     */
    private void openWebActivity(String url, String title) {
        Bundle bundle = new Bundle();
        // The page title doubles as the back label on the web screen, and isShownTopBar asks that
        // screen to show its top bar.
        bundle.putString(TopNavigationBarView.bound_String_backDesc, title);
        bundle.putString("url", url);
        bundle.putBoolean("isShownTopBar", true);
        ActivityHelper.toAct(getActivity(), WebViewJSBridgeActivity.class, bundle);
    }
}
