/*
 * Callback contract between a web view presenter and the screen hosting it.
 */
package com.ixlaren.ui.community.webview.view;

import org.xwalk.core.XWalkView;

public interface IWebViewBusinessView {

    /**@Description :  webview加载完成回调，通知应用层更新界面
     * @param webView    
     */
    void onLoadFinished(XWalkView webView);

}
