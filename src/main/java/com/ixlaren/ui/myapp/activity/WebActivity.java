/*
 * Shows a web page in a DefinedWebView with a visible top bar, and has no bridge handlers or
 * location. onCreate reads the url and back label from the extras, then loads the page and wires
 * the bar's back button to finish. The back key walks page history before leaving.
 */
package com.ixlaren.ui.myapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.myapp.view.DefinedWebView;

/**
 * 我的  webView相关界面
 */
public class WebActivity extends BaseScreenFragmentAct implements View.OnClickListener {
    private DefinedWebView mDefinedWebView;
    int RESULT_CODE = 0;
    private String topBackName;
    private String url;

    @Override
    protected View getRootView() {
        // initUIView and initListener use the view stored here.
        mDefinedWebView = new DefinedWebView(this);
        return mDefinedWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initUIView();
        initListener();
    }

    @Override
    public void initUIView() {
        // Makes the top bar visible with the back label.
        mDefinedWebView.initTopName(topBackName);
        mDefinedWebView.getWebView().loadUrl(url);
    }

    @Override
    @SuppressLint("NewApi")
    public void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            finish();
            return;
        }
        url = bundle.getString("url");

        if (StringUtils.isBlank(url)) {
            finish();
        }

        // Uses "返回" when no back label was passed.
        topBackName = bundle.getString(TopNavigationBarView.bound_String_backDesc, "返回");

    }

    @Override
    public void initListener() {
        mDefinedWebView.setListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String broadAction, Object mode) {
    }

    @Override
    public void onClick(View v) {
        if (v == mDefinedWebView.getTopBar().getLeft_btn()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key steps back through page history first, and the default handling runs only
        // when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDefinedWebView.getWebView().canGoBack()) {
            mDefinedWebView.getWebView().goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
