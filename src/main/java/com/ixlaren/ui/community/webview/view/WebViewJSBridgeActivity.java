/*
 * Opens a URL passed in intent extras in an XWalkView and hands the page logic to
 * WebviewBusinessImpl. onCreate reads the extras "url", "isShownTopBar" and "departmentID", and
 * may read the bridge script from assets. Later, onXWalkReady reads those values to set up the top
 * bar, WebJSBizManager and the presenter, starts location, loads the page and registers a receiver
 * for in-app broadcasts. Broadcasts and activity results are forwarded to the presenter. onDestroy
 * releases the presenter, the location client and the receiver only when the presenter was
 * created.
 */
package com.ixlaren.ui.community.webview.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.presenter.WebviewBusinessImpl;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;
import com.ixlaren.util.MapUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;

/**
 * @description：Xwalk 实现WebView
 */
public class WebViewJSBridgeActivity extends XWalkActivity implements View.OnClickListener, IWebViewBusinessView {

    protected static final String  TAG               = WebViewJSBridgeActivity.class.getSimpleName();
    /**
     * False when the extra is absent, because Bundle.getBoolean defaults to false.
     */
    private boolean                isShownTopBar;
    /**
     * Read only when the URL is not blank; otherwise it stays null and is passed on as null.
     */
    private String                 departmentID;

    final String                   JSInjectFile      = "WebViewJavascriptBridge.js";
    public static int              RESPONSE_LOCATION = 3333;                                           //获取用户地理信息

    private XWalkView              webView           = null;
    private String                 loadUrl;
    private ProgressHUD            progressHUD;
    private TopNavigationBarView   topbar;
    private WebviewBusinessImpl    iWebviewBusiness;
    /**
     * Stays empty unless the URL asks for the bridge script and readWebJavaScriptBridgeFile
     * succeeds.
     */
    private String                 jsStringInject    = "";
    WebJSBizManager                bizManager        = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_view_activity);
        initData();

    }

    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            this.finish();
        } else {
            loadUrl = bundle.getString("url");
            isShownTopBar = bundle.getBoolean("isShownTopBar");
            if (!StringUtils.isBlank(loadUrl)) {
                if (loadUrl.toLowerCase().indexOf("loadjs=1") > 0) {
                    readWebJavaScriptBridgeFile();
                }
                departmentID = bundle.getString("departmentID");
                KLogUtils.getInstance().loggerDebug(TAG, "获取到部门ID：" + departmentID);
            }
        }
    }

    @Override
    protected void onXWalkReady() {
        topbar = (TopNavigationBarView) findViewById(R.id.topbar_webview);
        webView = (XWalkView) findViewById(R.id.web_view);
        if (isShownTopBar) {
            topbar.setVisibility(View.VISIBLE);
        } else {
            topbar.setVisibility(View.GONE);
        }
        // Reads the same "url" extra again, so it matches the value from initData.
        loadUrl = getIntent().getStringExtra("url");
        bizManager = new WebJSBizManager(this, loadUrl);
        // The department id is given to bizManager before the presenter receives it in onReady.
        bizManager.setDepartmentID(departmentID);
        iWebviewBusiness = new WebviewBusinessImpl(this);                                              //逻辑处理
        iWebviewBusiness.onReady(this, webView, bizManager, jsStringInject, loadUrl);
        MapUtils.startLocation(this); //获取用户地理位置
        // The page starts loading only after the presenter has been attached to the view in
        // onReady.
        webView.load(loadUrl, null);

        topbar.initView("返回", R.drawable.public_topbar_back_arrow, 0, "", "", 0, 0);
        topbar.getLeft_btn().setOnClickListener(this);
        // The receiver is registered after the presenter exists, which lines up with onDestroy
        // unregistering it only when the presenter is non-null.
        registerBoradcastReceiver(); //注册广播

    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.base.broadCastReceiver");
        BroadcastUtils.registerInAppReceiver(this, mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播监听类，将收到的消息转交给业务处理
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and messages without "msg_type" are dropped.
            if (intent.getAction().equals("com.base.broadCastReceiver")) {
                final String type = intent.getStringExtra("msg_type");
                final Serializable mode = intent.getSerializableExtra("msg_mode");
                if (type != null)
                    iWebviewBusiness.onBroadcastReceiverResult(type, mode);
            }
        }
    };

    /**
     * Reads the asset line by line and joins the lines with no separator, so jsStringInject holds
     * the script without its line breaks. Any exception is logged and leaves jsStringInject empty.
     */
    void readWebJavaScriptBridgeFile() {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(JSInjectFile));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            jsStringInject = Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Both readers are closed in finally, whether or not the read failed.
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after finish so the closing slide animation replaces
        // the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        // Cleanup depends on the presenter because the location start and receiver registration
        // happen only in onXWalkReady, alongside its creation.
        if (iWebviewBusiness != null) {
            iWebviewBusiness.onDestory();
            MapUtils.stopLocationClient();
            unregisterReceiver(mBroadcastReceiver); //取消注册
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iWebviewBusiness != null)
            iWebviewBusiness.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button closes the screen.
        if (v == topbar.getLeft_btn()) {
            this.finish();
        }
    }

    @Override
    public void onLoadFinished(XWalkView webView) {
        // Called back by the presenter when the page finishes loading, and shows the page title in
        // the top bar.
        topbar.setTitle(webView.getTitle());
    }
}
