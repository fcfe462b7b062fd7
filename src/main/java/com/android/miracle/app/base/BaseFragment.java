/*
 * Base for fragments that picks the root view, runs initFragment once a view exists, and keeps the
 * UI broadcast receiver registered from onCreate to onDestroy. Each message that carries a type is
 * handed to getBroadcastReceiverMessage. isRegisterBroadcastReceiver is the shared state: it is
 * set when registration happens, and both the receiver and onDestroy check it before acting.
 * onResume and onPause bracket each visible period with page start and end events named after the
 * concrete class.
 */
package com.android.miracle.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * Fragment基类：布局来自 getLayoutResId() 或 getRootView()，视图建好后调用 initFragment()；
 * 注册全局广播并转给 getBroadcastReceiverMessage；页面统计走友盟。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The concrete subclass name, e.g. a subclass named ChatFragment gets "ChatFragment".
     */
    protected String TAG = getClass().getSimpleName();
    private View rootView = null;
    private boolean isRegisterBroadcastReceiver = false;
    /** 页面上正在显示的进度框 */
    protected ProgressHUD progressHUB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getRootView();
        // getRootView wins when both are given; inflation passes false because the fragment
        // manager attaches the returned view itself.
        if (view == null && getLayoutResId() != 0) {
            view = inflater.inflate(getLayoutResId(), container, false);
        }
        rootView = view;
        // With neither a root view nor a layout id, the fragment has no view and initFragment is
        // skipped.
        if (rootView != null) {
            initFragment();
        }
        return rootView;
    }

    /** 布局资源id，使用 getRootView() 时为0 */
    public int getLayoutResId() {
        return 0;
    }

    /** 自定义的根视图，使用布局资源时为null */
    protected View getRootView() {
        return null;
    }

    /** 视图建好后调用，子类在此初始化界面、数据和监听 */
    public void initFragment() {
    }

    /**
     * The base class never calls these three hooks; subclasses call them from initFragment if they
     * need them.
     */
    protected void initUIView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getViewById(int id) {
        // Returns null before onCreateView has run or when there is no root. A wrong type
        // parameter fails with ClassCastException at the caller's assignment.
        return rootView == null ? null : (E) rootView.findViewById(id);
    }

    /**
     * 全局广播（BaseUiInterface.BROAD_CAST_RECEIVER_ACTION_NAME）的处理
     *
     * @param type 广播消息type
     * @param mode 传递的Mode
     */
    public void getBroadcastReceiverMessage(String type, Object mode) {
    }

    /** 关闭进度框 */
    public void dimissProgressHUB() {
        if (progressHUB != null && progressHUB.isShowing()) {
            progressHUB.dismiss();
        }
    }

    private void registerBroadcastReceiver() {
        // When the fragment is not attached yet, nothing is registered and the flag stays false,
        // so onDestroy will not unregister.
        if (getActivity() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseUiInterface.BROAD_CAST_RECEIVER_ACTION_NAME);
        BroadcastUtils.registerInAppReceiver(getActivity(), mBroadcastReceiver, filter);
        isRegisterBroadcastReceiver = true;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast already on its way when onDestroy unregistered is dropped, as Android
            // drops it for an unregistered receiver (Robolectric hands it on).
            if (isRegisterBroadcastReceiver && BaseUiInterface.BROAD_CAST_RECEIVER_ACTION_NAME.equals(intent.getAction())) {
                String type = intent.getStringExtra(BaseUiInterface.MSG_TYPE);
                Serializable mode = intent.getSerializableExtra(BaseUiInterface.MSG_MODE);
                // Messages without a type are dropped; mode may be null.
                if (type != null) {
                    getBroadcastReceiverMessage(type, mode);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag makes a repeated onDestroy skip unregistering.
        if (isRegisterBroadcastReceiver && getActivity() != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            isRegisterBroadcastReceiver = false;
        }
    }
}
