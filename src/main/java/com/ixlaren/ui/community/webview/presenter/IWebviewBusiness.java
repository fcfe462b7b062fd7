package com.ixlaren.ui.community.webview.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ixlaren.ui.myapp.manager.WebJSBizManager;

import org.xwalk.core.XWalkView;

/**
 * WebView打开页面需要实现的生命周期接口
 */
public interface IWebviewBusiness {

    /**
     * 用以注入js和加载页面启动
     *
     * @param webView
     * @param bizManager
     * @param jsStringInject
     */
    void onReady(Activity activity, XWalkView webView, WebJSBizManager bizManager, String jsStringInject, String loadUrl);

    /***
     * WebView为js提供回调方法
     */
    void WebViewCallBackToJS(String jsCallbackFunc, final String objStr);

    /***
     * 处理onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 处理订阅消息
     */
    void onBroadcastReceiverResult(String type, Object data);

    /**
     * webview相关内容的销毁操作
     */
    void onDestory();

}
