package com.ixlaren.memobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragmentActivity;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.business.message.receive.MessageCount;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.business.message.receive.agreement.updata.UpdataBean;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.event.UnreadCountEvent;
import com.ixlaren.ui.common.activity.LoginActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;
import com.ixlaren.util.UpdataUtils;
import com.ixlaren.util.updata.VersionUpdateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部选项卡（消息、通讯录、应用、企业圈、我的），子界面压入 main_fragment_layout
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 下次回到主界面时显示的选项卡序号，0 为消息
     */
    public static int m_setCurrentItem = 0;
    /**
     * 是否已点过"我的"选项卡（有新版本时"我的"显示提示点，点过后隐藏）
     */
    public static boolean hasOnclickMy = false;

    /**
     * 选项卡界面（按类名创建）
     */
    private static final String TAB_MESSAGE = "com.ixlaren.ui.message.fragment.MessageFragment";
    private static final String TAB_CONTACTS = "com.ixlaren.ui.contacts.fragment.ContactsFragment";
    private static final String TAB_APP_CENTER = "com.ixlaren.ui.myapp.fragment.AppCenterFragment";
    private static final String TAB_CORP_CIRCLE = "com.ixlaren.ui.community.webview.view.CorpCommunityWebViewFragment";
    private static final String TAB_MY = "com.ixlaren.ui.my.fragment.MySelfFragment";
    /**
     * 收到返回键广播后自己校验并关闭的界面
     */
    private static final String FRAGMENT_CORPORATION_INPUT =
            "com.ixlaren.ui.contacts.fragment.corporation.CorporationInputInformationFragment";

    private final List<Fragment> tabFragments = new ArrayList<Fragment>();
    private final List<View> tabViews = new ArrayList<View>();
    private int myTabIndex = -1;
    private int currentItem = -1;

    String TAG = MainFragmentActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUIView();
        initData();
        if ("login".equals(getIntent().getStringExtra("bound_type"))) {
            // 登录时的"isLogined"在选项卡建立前已发出，由主界面检查新版本
            SocketMessageUtil.sendUpdataApp();
            LoginAction.loadAddressData();
        } else {
            // 未经登录界面进入（已保存的登录）：离开登录状态，未连接时用保存的票据连接服务器
            HttpMessageListener.isOnLoginUI = false;
            SocketMessageUtil.sendIsConnet(this);
        }
    }

    @Override
    public void initUIView() {
        tabFragments.add(Fragment.instantiate(this, TAB_MESSAGE));
        tabFragments.add(Fragment.instantiate(this, TAB_CONTACTS));
        tabFragments.add(Fragment.instantiate(this, TAB_APP_CENTER));
        if (ClientConfigInfo.hasCircle()) {
            tabFragments.add(Fragment.instantiate(this, TAB_CORP_CIRCLE));
        }
        tabFragments.add(Fragment.instantiate(this, TAB_MY));
        myTabIndex = tabFragments.size() - 1;

        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.main_tab_message));
        titles.add(getString(R.string.main_tab_contacts));
        titles.add(getString(R.string.main_tab_app));
        if (ClientConfigInfo.hasCircle()) {
            titles.add(getString(R.string.main_tab_circle));
        }
        titles.add(getString(R.string.main_tab_my));
        String[] configTitles = ClientConfigInfo.getMainTabtitles(this);
        if (configTitles != null && configTitles.length == titles.size()) {
            for (int i = 0; i < configTitles.length; i++) {
                if (configTitles[i] != null) {
                    titles.set(i, configTitles[i]);
                }
            }
        }

        List<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.main_tab_message_icon);
        icons.add(R.drawable.main_tab_contacts_icon);
        icons.add(R.drawable.main_tab_app_icon);
        if (ClientConfigInfo.hasCircle()) {
            icons.add(R.drawable.main_tab_circle_icon);
        }
        icons.add(R.drawable.main_tab_my_icon);

        LinearLayout tabBar = getViewById(R.id.main_tab_bar);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.size(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabBar, false);
            ((TextView) tab.findViewById(R.id.main_tab_title)).setText(titles.get(i));
            ((ImageView) tab.findViewById(R.id.main_tab_icon)).setImageResource(icons.get(i));
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab);
            tabViews.add(tab);
            ft.add(R.id.main_tab_content, tabFragments.get(i), "main_tab_" + i);
            ft.hide(tabFragments.get(i));
        }
        ft.commitAllowingStateLoss();
        showMyTabBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentItem(m_setCurrentItem);
    }

    /**
     * 切换选项卡
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= tabFragments.size()) {
            index = 0;
        }
        m_setCurrentItem = index;
        if (index == currentItem) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.size(); i++) {
            boolean selected = i == index;
            if (selected) {
                ft.show(tabFragments.get(i));
            } else {
                ft.hide(tabFragments.get(i));
            }
            TextView title = (TextView) tabViews.get(i).findViewById(R.id.main_tab_title);
            title.setTextColor(getResources().getColor(
                    selected ? R.color.start_tab_selected : R.color.start_tab_normal));
        }
        ft.commitAllowingStateLoss();
        currentItem = index;
        if (TAB_CORP_CIRCLE.equals(tabFragments.get(index).getClass().getName())) {
            BusinessBroadcastUtils.sendBroadcast(this, BusinessBroadcastUtils.TYPE_CIRCLE_ISSHOWING, null);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int index = (Integer) tag;
            if (index == myTabIndex) {
                hasOnclickMy = true;
                showMyTabBadge();
            }
            setCurrentItem(index);
        }
    }

    /**
     * 有新版本且未点过"我的"时显示提示点
     */
    private void showMyTabBadge() {
        if (myTabIndex < 0 || myTabIndex >= tabViews.size()) {
            return;
        }
        boolean hasNewVersion = SpUtils.getBoolean(this, "about_new_version", false);
        tabViews.get(myTabIndex).findViewById(R.id.main_tab_badge)
                .setVisibility(hasNewVersion && !hasOnclickMy ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if ("has_new_version".equals(type) || "is_new_version".equals(type)) {
            showMyTabBadge();
        } else if (BusinessBroadcastUtils.REFLESH_COUNT_MEMBERS.equals(type) && mode instanceof MessageCount) {
            // 未读数：消息数显示在消息选项卡上，新朋友数显示在通讯录选项卡上
            MessageCount messageCount = (MessageCount) mode;
            int index = messageCount.getMessagetype() == MessageEnum.MESSAGE_COUNT_TYPE.CONTACTS ? 1 : 0;
            int count = messageCount.getCount();
            TextView countView = (TextView) tabViews.get(index).findViewById(R.id.main_tab_count);
            countView.setText(count >= 100 ? "99+" : String.valueOf(count));
            countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (index == 0) {
                // 消息未读数同时显示在桌面图标的角标上
                EventManager.postEvent(new UnreadCountEvent(count), false);
            }
        } else if (BusinessBroadcastUtils.TYPE_NEWEST.equals(type) && mode instanceof UpdataBean) {
            UpdataBean<?> newest = (UpdataBean<?>) mode;
            UpdataUtils.getInstance().updata(this, VersionUpdateActivity.class, newest.getNewest(),
                    ConfigUtil.DOWN_LOAD_APP, newest.isOnLineUpdata());
        } else if (BusinessBroadcastUtils.TYPE_KICK.equals(type)) {
            // 账号在别处登录：回到登录界面并显示下线通知
            Intent intent = new Intent(this, LoginActivity.class).putExtra("isPushOffline", true)
                    .putExtra("title", getString(R.string.kick_notice_title))
                    .putExtra("content", getString(R.string.kick_notice_content));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                BusinessBroadcastUtils.sendBroadcast(this,
                        BusinessBroadcastUtils.TYPE_LOCAL_MAIN_FRAGMENT_ACTIVITY_ONKEY_BACK, null);
                // 输入信息界面收到返回广播后自己校验并关闭
                if (!FragmentHelper.isTopFragment(this, FRAGMENT_CORPORATION_INPUT)) {
                    fm.popBackStack();
                }
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用
     *
     * @param activity 当前界面
     * @param isLogout true：注销后回到登录界面；false：只关闭应用的界面
     */
    public static void exitApp(Activity activity, boolean isLogout) {
        if (activity == null) {
            return;
        }
        m_setCurrentItem = 0;
        SpUtils.putBoolean(activity, "isLogined", false);
        MinaClientRuntime.closeSocket();
        if (isLogout) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            activity.finishAffinity();
        }
    }
}
