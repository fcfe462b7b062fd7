/*
 * Shows an application center: a list of apps, a company picker that drops down under the title
 * bar, and a banner bar at the top. initFragment runs initData and then initListener; initData
 * shows any app list cached in the user's archive file, and getBroadcastReceiverMessage later
 * swaps in query results, shows the failure state, or rebuilds the company list. Picking a company
 * stores its id in refDeptId, asks for that company's app list and broadcasts the choice. Tapping
 * an app fills in or appends session and device values to its URL and opens it in the web
 * activity. The title's arrow icon is animated by a self-reposting Handler that moves the drawable
 * level toward a target.
 */
package com.ixlaren.ui.myapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.util.Serializable.SerializableUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.http.UrlUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.ui.DialogUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.receive.application.QueryApplyListItemData;
import com.ixlaren.listener.DepartmentListViewOnItemClickListener;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.contacts.fragment.AddressCommonContract;
import com.ixlaren.ui.contacts.fragment.AddressCommonPresenter;
import com.ixlaren.ui.myapp.view.ApplicationCenterView;
import com.ixlaren.ui.myapp.view.CompanyListView;
import com.ixlaren.ui.myapp.view.ViewpagerTopBar;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心Fragment
 */

public class AppCenterFragment extends BaseFragment implements View.OnClickListener, AddressCommonContract.AddressCommonView {
    /**
     * Created in getRootView; every other method reaches widgets through it, so getRootView must
     * run before initFragment.
     */
    private ApplicationCenterView centerView;
    /**
     * Set by loadFailed(); onClick retries the app-list query only while this is true.
     */
    private boolean loadFailed = false;
    /**
     * Becomes true once an app-list result broadcast arrives; after that, initData no longer reads
     * the cached archive.
     */
    private boolean isFinishAppListLoading = false;
    private TopNavigationBarView title;
    /**
     * Id of the selected company; null until an item in the company list is picked. It is sent
     * with app-list requests, substituted into app URLs and passed to the web activity.
     */
    private String refDeptId;

    /**
     * Copied from LoginFactoryData in initData; setMidBtnVisible uses its size to decide whether
     * the title shows the arrow icon.
     */
    private List<Entrance> entranceList;

    /**
     * Built on the first title tap and reused afterwards; its content view is reset to the current
     * cLV on every show.
     */
    private PopupWindow depChoiceWindow;
    /**
     * Rebuilt on every create_companylist broadcast; while it is null, title taps do nothing.
     */
    private CompanyListView cLV;
    /**
     * Target drawable level for the arrow animation, kept within MOREICON_CLOSE..MOREICON_OPEN by
     * rotateMoreIcon.
     */
    private int level;
    /**
     * 正在工作的单位的listview选择到哪个item上
     */
    private int cLVChoicePosition;
    /**
     * Arrow on the middle title, loaded in setMidBtnVisible; its level, from 0 to 10000, sets how
     * far the RotateDrawable is turned.
     */
    private RotateDrawable moreIcon;
    /**
     * True while the handler loop is running, so rotateMoreIcon does not start a second loop.
     */
    private boolean moreIconIsRotate;


    @Override
    protected View getRootView() {
        // The assignment keeps the new view in centerView while also returning it as the
        // fragment's root.
        return centerView = new ApplicationCenterView(getActivity());
    }

    @Override
    public void initFragment() {
        // initData sets title and centerView state that initListener uses, so these two calls must
        // stay in this order.
        initData();
        initListener();
    }

    /**
     * Each message moves moreIcon's level 800 toward level, then posts itself again with no delay,
     * until the two are equal; then it clears moreIconIsRotate. Opening from 0 takes 13 steps:
     * after 12 steps the level is 9600, the 13th step gives 10400, which is clamped to 10000, and
     * the next message stops the loop.
     */
    @SuppressLint("HandlerLeak")
    private Handler moreIconHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int nowLevel = moreIcon.getLevel();
            if (nowLevel > level) {
                nowLevel -= 800;
                if (nowLevel < 0) {
                    nowLevel = 0;
                }
                moreIcon.setLevel(nowLevel);
                moreIconHandler.sendEmptyMessage(MOREICON_CLOSE);
            } else if (nowLevel < level) {
                nowLevel += 800;
                if (nowLevel > MOREICON_OPEN) {
                    nowLevel = MOREICON_OPEN;
                }
                moreIcon.setLevel(nowLevel);
                moreIconHandler.sendEmptyMessage(MOREICON_CLOSE);
            } else {
                moreIconIsRotate = false;
            }
        }
    };
    /**
     * Also used as the message code for every post to moreIconHandler.
     */
    private static final int MOREICON_CLOSE = 0x00;
    /**
     * Upper end of the RotateDrawable level range.
     */
    private static final int MOREICON_OPEN = 10000;

    /**
     * Clamps the target and stores it. If the loop is already running, only the target changes and
     * the running loop turns toward it; otherwise a first message starts the loop.
     */
    private synchronized void rotateMoreIcon(int level) {
        if (level > MOREICON_OPEN) {
            level = MOREICON_OPEN;
        } else if (level < MOREICON_CLOSE) {
            level = MOREICON_CLOSE;
        }
        this.level = level;
        if (!moreIconIsRotate) {
            moreIconHandler.sendEmptyMessage(MOREICON_CLOSE);
            moreIconIsRotate = true;
        }
    }

    @Override
    public void initData() {
        boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);

        // 有网络且已选择单位时展示加载动画
        if (isConnectOk && !StringUtils.isEmpty(refDeptId)) {
            centerView.getLoding_myapp().setVisibility(View.VISIBLE);
            centerView.getApplication_list_layout().setVisibility(View.GONE);
            centerView.getLoding_myapptext().setText("正在加载应用列表，请稍候...");
        }

        centerView.setTitle("应用中心");
        title = centerView.getTitle();
        // Must be read before setMidBtnVisible, which returns early when the list is null.
        entranceList = LoginFactoryData.loginEntranceList;
        setMidBtnVisible();

        // 读取本地序列化文件
        if (!isFinishAppListLoading) {
            // The cache path depends on the current user id. A list read from the cache is shown
            // straight away and is replaced when a query result broadcast arrives.
            String path = FilePathConfigUtil.getInstance(getActivity()).getFilePath(ColleagueUtil.getUserInfo(getActivity()).getUserId(), FilePathConfigUtil.FileTypeName.Archive, true);
            File dataFile = new File(path, "AppList.archiver");
            if (dataFile.exists() && dataFile.isFile()) {
                @SuppressWarnings("unchecked")
                List<QueryApplyListItemData> dataList = (List<QueryApplyListItemData>) SerializableUtils.deserializeObject(SerializableUtils.StreamType.FILE, dataFile);
                // If deserialization returns null, the loading views set above stay as they are.
                if (dataList != null)
                    showAppList(dataList);
            }
        }
    }

    @Override
    public void initListener() {
        // Taps on the loading layout go to onClick, which retries only after a failure.
        centerView.setItemListener(itemClickListener);
        centerView.getLoding_myapp_layout().setOnClickListener(this);
        // 弹出窗
        title.getMid_title().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when the company list has more than one entry; with zero or
                // one entry the tap is ignored.
                if (cLV != null && cLV.getCount() > 1) {
                    rotateMoreIcon(MOREICON_OPEN);
                    if (depChoiceWindow == null) {
                        depChoiceWindow = new PopupWindow(getActivity());
                        depChoiceWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        // The popup is half the width of the title bar.
                        depChoiceWindow.setWidth(title.getWidth() / 2);
                        depChoiceWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_shadow));
                        depChoiceWindow.setOutsideTouchable(true);
                        depChoiceWindow.setFocusable(true);
                        depChoiceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                rotateMoreIcon(MOREICON_CLOSE);
                            }
                        });
                    }
                    // Set on every show because cLV may have been replaced by a newer company-list
                    // broadcast.
                    depChoiceWindow.setContentView(cLV);
                    // 使弹出窗在标题栏中间下方展示
                    int offset = title.getWidth() / 4
                            - title.getMid_title().getWidth() / 2;
                    // Example: with a 720-wide title bar and a 200-wide middle title centred in
                    // it, offset = 180 - 100 = 80. The 360-wide popup starts 80 left of the
                    // title's left edge at 260, so it spans 180..540, centred at 360.
                    depChoiceWindow.showAsDropDown(title.getMid_title(), -offset,
                            0);
                }
            }
        });
        // 顶部viewpager的点击
        centerView.getTopBar().setOnItemClickListener(new ViewpagerTopBar.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Any banner item opens the same intro page, with an empty title.
                String intentUrl = ConfigUtil.getAppCenterURL(getActivity())
                        + "/mobile-app/intro/";
                openWebActivity(intentUrl, "");
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 获取应用Url
            QueryApplyListItemData data = (QueryApplyListItemData) parent.getAdapter().getItem(position);
            String appHomeUrl = data.getAppHomeUrl();

            // A null URL is ignored; an empty URL shows the "not yet open" notice instead of a
            // page.
            if (appHomeUrl != null) {
                if (appHomeUrl.equals("")) {
                    openDialog();
                } else {
                    String ticket = BusinessBroadcastUtils.USER_VALUE_TICKET;
                    String mac = DeviceUtils.getInstance(getActivity()).getDeviceId();
                    // An empty string goes into the URL when no company has been chosen.
                    String deptId = refDeptId != null ? refDeptId : "";

                    // http开头的地址直接替换参数使用，否则拼接在应用中心地址之后
                    if (appHomeUrl.startsWith("http")) {
                        appHomeUrl = appHomeUrl
                                .replace("${ticket}", ticket)
                                .replace("${mac}", mac)
                                .replace("${deviceType}", "mobile")
                                .replace("${rootDeptId}", deptId);
                        openWebActivity(appHomeUrl, data.getAppName());
                    } else {
                        // Placeholders are filled in only when ${ticket} appears after the first
                        // character. Otherwise "/app" becomes "/app/<ticket>/<device
                        // id>/<deptId>"; either way the app center address is then put in front.
                        if (appHomeUrl.indexOf("${ticket}") > 0) {
                            appHomeUrl = appHomeUrl
                                    .replace("${ticket}", ticket)
                                    .replace("${mac}", mac)
                                    .replace("${deviceType}", "mobile")
                                    .replace("${rootDeptId}", deptId);
                        } else {
                            appHomeUrl += "/" + ticket + "/" + mac + "/" + deptId;
                        }
                        String appUrl = ConfigUtil.getAppCenterURL(getActivity()) + appHomeUrl;
                        openWebActivity(appUrl, data.getAppName());
                    }
                }
            }
        }
    };

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // Dispatches on the broadcast type string; only one branch runs per message.
        if (type.equals(MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST.getStringValue())) {
            if (mode != null) {
                @SuppressWarnings("unchecked")
                List<QueryApplyListItemData> mList = (List<QueryApplyListItemData>) mode;
                showAppList(mList);
            }
            // Set even when mode is null, so later initData calls skip the cache.
            isFinishAppListLoading = true;
        } else if (type.equals("isLogined")) {
            // Runs only when a session value has been stored, and then only with a working
            // connection.
            if (!"".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)) {
                boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
                if (isConnectOk) {
                    // 展示登录加载后显示更多按钮
                    setMidBtnVisible();
                    centerView.getLoding_myapp().getAnimation().start();
                    centerView.getLoding_myapp().setBackgroundResource(R.drawable.loding_myapp);
                    centerView.getLoding_myapp().setVisibility(View.VISIBLE);
                    centerView.getLoding_myapptext().setText("正在加载应用列表，请稍候...");
                }
            }
        } else if (type.equals("socket_exception")) {
            // A socket error shows the failure state only when no apps are on screen, so a cached
            // or earlier list stays visible.
            if (centerView.getDatas() == null || centerView.getDatas().size() == 0) {
                loadFailed();
            }
        } else if (type.equals(MessageEnum.ApplicationType.TYPE_QUERY_APPLYLIST_FAILED.getStringValue())) {
            // An explicit query failure always switches to the failure state, even over a list
            // already shown.
            loadFailed();
        } else if (type.equals("HTTP_ERROR")) {
            if (centerView.getDatas() == null || centerView.getDatas().size() == 0) {
                loadFailed();
            }
        } else if (type.equals(MessageEnum.ApplicationType.STRING_CORPORATION_NO_EXSIST.getStringValue())) {
            // No corporation: the collection and the loading layout are hidden and the list layout
            // is shown with no apps in it.
            centerView.getAppCollection().setVisibility(View.GONE);
            centerView.getLoding_myapp_layout().setVisibility(View.GONE);
            centerView.getApplication_list_layout().setVisibility(View.VISIBLE);
        } else if ("create_companylist".equals(type)) {
            if (!"".equals(BusinessBroadcastUtils.USER_VALUE_TICKET) && mode != null) {
                // The open popup is closed and the arrow reset to 0 because cLV is about to be
                // replaced. The dismiss listener then targets 0, so the animation ends at once.
                if (depChoiceWindow != null && depChoiceWindow.isShowing()) {
                    moreIcon.setLevel(0);
                    depChoiceWindow.dismiss();
                }
                // mode must be a JSON array string; each element is converted into a Corporation,
                // in order.
                JSONArray companyArray = JSON.parseArray((String) mode);

                List<Corporation> companyList = new ArrayList<Corporation>();

                for (int i = 0; i < companyArray.size(); i++) {
                    JSONObject obj = (JSONObject) companyArray.get(i);
                    Corporation corp = JSON.toJavaObject(obj, Corporation.class);
                    companyList.add(corp);
                }
                createCompanyListView(companyList);
            }
        }
    }

    /**
     * 有多个单位时在标题上显示更多图标,单个不显示
     */
    private void setMidBtnVisible() {
        // A null entranceList leaves the title without the arrow.
        if (entranceList != null) {
            moreIcon = (RotateDrawable) getResources().getDrawable(
                    R.drawable.myapp_title_company_more_icon);

            int size = entranceList.size();
            // With no entrances, first-level address entries whose parent id is "0" are counted
            // instead. Counting stops at 2 because only "more than one" matters below.
            if (size == 0) {
                AddressCommonPresenter mAddressDataUtils = new AddressCommonPresenter(getActivity(), this);
                mAddressDataUtils.isAlreadyLoadFactoryData();
                List<AddressPersonBean> listviewdatas = mAddressDataUtils.getFirstLevelData();
                for (int i = 0; i < listviewdatas.size(); i++) {
                    AddressPersonBean item = listviewdatas.get(i);
                    String typeStr = item.getParentId();
                    if (typeStr.equals("0")) {
                        size++;
                        if (size == 2) {
                            break;
                        }
                    }
                }
            }
            if (size > 1) {
                if (moreIcon != null) {
                    // Bounds must be set because setCompoundDrawables draws the drawable at its
                    // own bounds.
                    moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(),
                            moreIcon.getMinimumHeight());
                    title.getMid_title().setCompoundDrawables(null, null, moreIcon,
                            null);
                    title.getMid_title().setCompoundDrawablePadding(15);
                }
            }
        }
    }


    /**
     * Notice for apps whose home URL is empty; the Back key closes it.
     */
    private void openDialog() {
        PopView popview = new PopView(getActivity());
        popview.setTitle("提示:", Color.parseColor("#747474"));
        popview.setTitleGravityLeft();
        popview.setContent("  为了您能够使用到功能更为完善的版本，我们正奋力对应用模块进行内部压力测试,开放时间暂未确定,请耐心等候! 详情请留意"
                + ApkUtils.getInstance(getContext()).getApplicationName()
                + "系统消息。", Color.parseColor("#747474"));
        DialogReqBean dialogReq = new DialogReqBean(popview);
        dialogReq.setTouchBackClose(true);

        DialogUtils.showDialog(getActivity(), dialogReq);
    }

    /**
     * Packs the URL, title and current company id as extras for WebViewJSBridgeActivity.
     */
    private void openWebActivity(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString(TopNavigationBarView.bound_String_backDesc, title);
        bundle.putString("departmentID", refDeptId);
        bundle.putBoolean("isShownTopBar", false);

        // 判断是否显示内嵌Web的顶部状态栏
        if (UrlUtils.getValueByName(url, "mbyNavBarShow").equals("1")) {
            bundle.putBoolean("isShownTopBar", true);
        } else {
            bundle.putBoolean("isShownTopBar", false);
        }

        ActivityHelper.toAct(getActivity(), WebViewJSBridgeActivity.class,
                bundle);
    }

    @Override
    public void onClick(View view) {
        // A retry needs a prior failure, a tap on the loading layout and a working connection. It
        // requests the list for the current refDeptId, and the result arrives later as a
        // broadcast.
        if (view == centerView.getLoding_myapp_layout() && loadFailed) {
            boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
            if (isConnectOk) {
                HttpMessageUtil.sendHttpQueryApplyList(getActivity(), refDeptId);
                centerView.getLoding_myapp().getAnimation().start();
                centerView.getLoding_myapp().setBackgroundResource(R.drawable.loding_myapp);
                centerView.getLoding_myapptext().setText("正在加载应用列表，请稍候...");
            }
        }
    }

    /**
     * Stops the loading animation, shows the tap-to-retry text and marks the failure so onClick
     * will retry.
     */
    private void loadFailed() {
        centerView.getLoding_myapp_layout().setVisibility(View.VISIBLE);
        centerView.getLoding_myapp().getAnimation().cancel();
        centerView.getLoding_myapp().setBackgroundResource(R.drawable.loding_myapp_default);
        centerView.getApplication_list_layout().setVisibility(View.GONE);
        centerView.getLoding_myapptext().setText("加载失败，点击重新加载");
        loadFailed = true;
    }

    /**
     * Builds a fresh company list view for the popup. Selecting an item sets the title and
     * refDeptId, requests that company's apps and broadcasts the choice.
     */
    public void createCompanyListView(List<Corporation> companyList) {
        cLV = new CompanyListView(getActivity());
        cLV.setDepartmentListViewOnItemClickListener(new DepartmentListViewOnItemClickListener() {
            @Override
            public void onItemClick(Corporation corporation, int position) {
                // Saved so the next rebuilt list highlights the same position.
                cLVChoicePosition = position;
                title.setTitle(corporation.getName());
                refDeptId = corporation.getCorpId();

                // The new list comes back through the TYPE_QUERY_APPLYLIST broadcast handled
                // above.
                HttpMessageUtil.sendHttpQueryApplyList(getActivity(), refDeptId);
                if (depChoiceWindow != null && depChoiceWindow.isShowing()) {
                    depChoiceWindow.dismiss();
                }
                LogUtils.e("已选择：" + corporation.getName() + ",公司ID：" + refDeptId);
                // Lets other receivers know which company is now selected.
                BusinessBroadcastUtils.sendBroadcast(getActivity(), "companylist_choice", refDeptId);
            }
        });
        cLV.setData(companyList);
        // Before any selection this is 0, so the first row is highlighted.
        cLV.setHighlightAtPosition(cLVChoicePosition);
    }

    /**
     * 展示应用列表
     *
     * @param list
     */
    private void showAppList(List<QueryApplyListItemData> list) {
        // 显示应用列表，隐藏加载布局
        centerView.setDatas(list);
        // An empty list hides the collection but still replaces the loading layout with the list
        // layout.
        if (list.size() > 0) {
            centerView.getAppCollection().setVisibility(View.VISIBLE);
        } else {
            centerView.getAppCollection().setVisibility(View.GONE);
        }
        centerView.getLoding_myapp_layout().setVisibility(View.GONE);
        centerView.getApplication_list_layout().setVisibility(View.VISIBLE);
    }

    /**
     * Presenter callbacks are left empty; setMidBtnVisible reads the presenter's data directly.
     */
    @Override
    public void refreshDepartmentList(List<AddressPersonBean> departmentList) {

    }

    @Override
    public void refreshPersonList(List<AddressPersonBean> personList) {

    }

    @Override
    public void changeSplitmentView(List<AddressPersonBean> departmentListviewDatas, List<AddressPersonBean> personListviewDatas) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-play runs only while the fragment is resumed.
        centerView.getTopBar().vpPlay();
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, mirroring the start after super.onResume.
        centerView.getTopBar().vpStop();
        super.onPause();
    }
}
