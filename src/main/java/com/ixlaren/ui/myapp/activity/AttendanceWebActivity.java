/*
 * Shows a web page in a DefinedWebView with its top bar hidden, and lets page script call native
 * features through named JS bridge handlers. onCreate runs initData, which reads the url and back
 * label from the intent extras and starts location. It then runs initUIView, which loads the url,
 * and last initListener, which registers the handlers on that web view. Location and image results
 * go back to the page by calling page-side handlers on the web view, not through the bridge
 * callback. The picked image arrives later in onActivityResult. Location is stopped in onDestroy.
 */
package com.ixlaren.ui.myapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.baidu.location.BDLocation;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.bean.AppResFileIds;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.activity.PhotoPreViewActivity;
import com.ixlaren.ui.myapp.view.DefinedWebView;
import com.ixlaren.ui.myapp.view.MyWebView;
import com.ixlaren.util.JsCallLocalMethodUtil;
import com.ixlaren.util.MapUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的  webView相关界面
 */
public class AttendanceWebActivity extends BaseScreenFragmentAct implements View.OnClickListener {
    protected static final String TAG = AttendanceWebActivity.class.getSimpleName();
    /**
     * Holds this same activity; handlers cast it to Activity or FragmentActivity for utilities
     * that need one.
     */
    private Context context;
    private MyWebView webView;
    private DefinedWebView mDefinedWebView;
    private String topBackName;
    private String url;

    @Override
    protected View getRootView() {
        // initUIView and initListener read the web view and top bar from the instance stored here.
        mDefinedWebView = new DefinedWebView(this);
        return mDefinedWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the init steps because the bridge handlers and onActivityResult use it.
        context = this;
        initData();
        initUIView();
        initListener();
    }

    @Override
    @SuppressLint("NewApi")
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no url to load, so the activity closes and location is never
        // started.
        if (bundle == null) {
            finish();
            return;
        }
        url = bundle.getString("url");

        if (StringUtils.isBlank(url)) {
            finish();
        }
        // Falls back to "返回" when the caller passes no back label.
        topBackName = bundle.getString(TopNavigationBarView.bound_String_backDesc, "返回");

        // Started early so a later getLocation call from the page can read a fix at once; stopped
        // again in onDestroy.
        MapUtils.startLocation(this);

    }

    @Override
    public void initUIView() {
        webView = mDefinedWebView.getWebView();
        mDefinedWebView.initTopName(topBackName);
        // initTopName makes the bar visible, so hiding it must come after that call.
        mDefinedWebView.getTopBar().setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        mDefinedWebView.setListener(this);

        // The first argument is the name page script uses; the handler fields are set when the
        // object is built, so none is null here.
        initBridgeHandler("getLocation", getLocationBridgeHandler);
        initBridgeHandler("chooseImage", getchooseImageBridgeHandler);

        initBridgeHandler("share", getshareBridgeHandler);
        initBridgeHandler("previewImage", getpreviewImageBridgeHandler);
        initBridgeHandler("exit", getexitBridgeHandler);
        initBridgeHandler("startRecord", getStartRecordBridgeHandler);

    }

    /**
     * Needs webView, which initUIView sets, so initUIView must run first.
     */
    private void initBridgeHandler(String handlerName, BridgeHandler bridgeHandler) {
        webView.registerHandler(handlerName, bridgeHandler);
        Log.e(TAG, "注册handler ---> handlerName" + handlerName);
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
        // The back key steps back through page history first and reaches the default behaviour
        // only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // JS 调用：退出界面
    BridgeHandler getexitBridgeHandler = new BridgeHandler() {

        @Override
        public void handler(JSONObject data, CallBackFunction function) {
            finish();
        }

    };

    // JS 调用：开始录音
    BridgeHandler getStartRecordBridgeHandler = new BridgeHandler() {

        @Override
        public void handler(JSONObject data, CallBackFunction function) {

        }

    };

    // JS 调用：获取地理位置，结果通过 getLocationHandler 回传给前端
    BridgeHandler getLocationBridgeHandler = new BridgeHandler() {

        // Reads the current fix from MapUtils without waiting; on null the page gets no reply at
        // all, since function is never called.
        @Override
        public void handler(JSONObject data, CallBackFunction function) {
            //定位
            BDLocation location = MapUtils.getLocation();
            JSONObject jsonobj;
            if (location != null) {
                jsonobj = JsCallLocalMethodUtil.getLocationJsonData(location);
                // The result is pushed to the page-side "getLocationHandler" with no response
                // callback.
                webView.callHandler("getLocationHandler", jsonobj, null);
                Log.e(TAG, "location =! null 定位成功！ json == " + jsonobj.toString());
            } else {
                Log.e(TAG, "location = null 定位失败！");
            }
        }

    };

    // JS 调用：分享，参数 url、txtTitle、txtContent
    BridgeHandler getshareBridgeHandler = new BridgeHandler() {

        @Override
        public void handler(JSONObject data, CallBackFunction function) {
            try {
                // org.json get throws JSONException when a key is missing; that is caught below,
                // logged, and nothing is shared.
                String theUrl = (String) data.get("url");
                String txtTitle = (String) data.get("txtTitle");
                String txtContent = (String) data.get("txtContent");

                SocketMessageUtil.toShare((Activity) context, txtTitle, theUrl, txtContent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };

    // JS 调用：选择图片，参数 count、sizeType、sourceType
    BridgeHandler getchooseImageBridgeHandler = new BridgeHandler() {

        @Override
        public void handler(JSONObject data, CallBackFunction function) {
            try {
                // count must arrive as an Integer. Any failure here, including missing sizeType or
                // sourceType arrays, is printed and no selector opens.
                int count = (Integer) data.get("count");
                data.getJSONArray("sizeType");
                data.getJSONArray("sourceType");
                //选择图片
                JsCallLocalMethodUtil.toMultiImageSelector(context, true, count, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    // JS 调用：预览图片
    BridgeHandler getpreviewImageBridgeHandler = new BridgeHandler() {

        @Override
        public void handler(JSONObject data, CallBackFunction function) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful CHOICE_PHOTO result is handled; other codes just go to super.
        if (requestCode == JsCallLocalMethodUtil.CHOICE_PHOTO && resultCode == Activity.RESULT_OK) {
            String activityResultFilePath = data.getStringExtra(PhotoPreViewActivity.bound_String_filePath);
            Bundle extras = data.getExtras();
            ArrayList<String> choice = (ArrayList<String>) extras.getSerializable("choiceList");
            if (activityResultFilePath != null) {
                // Turns the file path into a Uri and passes it as the first callback argument.
                JsCallLocalMethodUtil.getPathUriCallBack((FragmentActivity) context, activityResultFilePath, new CallbackInterface() {
                    @Override
                    public void onCallback(Object... objects) {
                        Uri cameraUri = (Uri) objects[0];
                        //返回回调给前端  json 格式
                        AppResFileIds mAppResFileIds = new AppResFileIds();
                        mAppResFileIds.setLocalId(cameraUri + "");
                        JSONObject jsonobj;
                        try {
                            // The bean is turned into a string with fastjson and parsed back as an
                            // org.json object, because callHandler takes an org.json object.
                            jsonobj = new JSONObject(JSON.toJSONString(mAppResFileIds));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If parsing fails, the page is not notified.
                            return;
                        }
                        webView.callHandler("getchooseImageBridgeHandler", jsonobj, null);
                        ToastUtils.show(getApplicationContext(), cameraUri + "");
                    }
                });


            }
        }
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before super tears the activity down.
        MapUtils.stopLocationClient();
        super.onDestroy();
    }
}
