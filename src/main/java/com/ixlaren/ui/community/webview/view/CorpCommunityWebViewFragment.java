/*
 * Hosts the company community page in a Crosswalk XWalkView and passes its page logic to
 * CorpCommunityWebviewBusinessImpl. onXWalkReady builds the view, a WebJSBizManager and the
 * presenter. After that, getBroadcastReceiverMessage drives the fragment: it stores the chosen
 * root department, triggers the page load, remembers the JavaScript callback id, forwards circle
 * notifications to the page as JSON, and hands "circle" messages to the presenter after a delay.
 * The page loads only once mXwalkView exists and a department id has arrived, and
 * isWebViewRequestPageLoaded limits that to one load per fragment instance.
 */
package com.ixlaren.ui.community.webview.view;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.presenter.CorpCommunityWebviewBusinessImpl;
import com.ixlaren.ui.myapp.fragment.XWalkFragment;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * @description：Xwalk 实现WebView 企业圈
 */
public class CorpCommunityWebViewFragment extends XWalkFragment implements IWebViewBusinessView {
    final String                          JSInjectFile         = "WebViewJavascriptBridge.js";
    public static int                     RESPONSE_LOCATION    = 3333;    //获取用户地理信息

    XWalkView                             mXwalkView;
    private ProgressHUD                   progressHUD;
    private TopNavigationBarView          tab_community_topbar;
    /**
     * Set by "id_markdown" broadcasts and passed to callBackToJS for every circle notification; it
     * stays null until such a broadcast arrives.
     */
    private String                        callbackId;            //企业圈回调ID
    private CorpCommunityWebviewBusinessImpl iWebviewBusiness;
    /**
     * jsStringInject and loadUrl are never assigned in this class, so the presenter's onReady
     * always receives empty strings from here.
     */
    private String                        jsStringInject       = "";
    private String                        loadUrl              = "";
    /**
     * Filled by "companylist_choice"; while it is empty, "circleIsShowing" does nothing.
     */
    private String                        rootDeprtId          = "";
    WebJSBizManager                       bizManager           = null;
    /**
     * Set just before the first load and never cleared here, so a later department choice does not
     * reload the page.
     */
    private boolean                       isWebViewRequestPageLoaded = false;

    @Override
    public void getBroadcastReceiverMessage(final String type, final Object mode) {
        // Every type check ignores case except "circle", which needs an exact match.
        if ("companylist_choice".equalsIgnoreCase(type)) {
            if (mode != null) {
                // The payload is cast to String; a null payload keeps the previous department id.
                rootDeprtId = (String) mode;
                Log.e("CommunityFragmentDeprId", rootDeprtId);
            }
        } else if ("circleIsShowing".equalsIgnoreCase(type)) {
            if (!StringUtils.isEmpty(rootDeprtId)) {
                // The load is posted to the activity's UI thread because it touches the XWalkView.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCorpCommunityURL(rootDeprtId);
                    }
                });
            }
        } else if ("id_markdown".equalsIgnoreCase(type)) {
            callbackId = (String) mode;
        } else if ("circleNews".equalsIgnoreCase(type)) { //有新的回复
            // All three notification types take the same path to JavaScript, with the type carried
            // in the "name" field.
            CircleCallbacktoJs((BaseReceiveMode) mode);
        } else if ("circleMyNews".equalsIgnoreCase(type)) { //有人回复我的话题
            CircleCallbacktoJs((BaseReceiveMode) mode);
        } else if ("circleMyMessage".equalsIgnoreCase(type)) {//有人给我发消息
            CircleCallbacktoJs((BaseReceiveMode) mode);
        } else if (type.equals("circle")) {
            if (mode != null) {
                // new Handler() binds to the calling thread's Looper. The 500 ms delayed call
                // expects iWebviewBusiness to have been created in onXWalkReady.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        iWebviewBusiness.onBroadcastReceiverResult(type, mode);
                    }
                }, 500);
            }
        }
    }

    /**
     * @return void
     * @Description ：企业圈回调消息至js
     */
    private void CircleCallbacktoJs(BaseReceiveMode mode) {
        // Builds {"name": type, "data": parsed payload} and wraps it in a one-element array. For
        // example, type "circleNews" with data text {"id":1} gives
        // [{"name":"circleNews","data":{"id":1}}]. If the payload's toString is not JSON object
        // text, JSONException is caught and nothing is sent.
        try {
            JSONObject data = new JSONObject();
            String name = mode.getType();
            Object json = mode.getData();
            JSONObject object = json != null ? new JSONObject(json.toString()) : null;
            if (name != null)
                data.put("name", name);
            if (json != null)
                data.put("data", object);
            iWebviewBusiness.callBackToJS(callbackId, "[" + data + "]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_corpcommunitywebviewfragment;
    }

    /**
     * Fills the configured URL template by replacing ${ticket}, ${mac}, ${deviceType} and
     * ${rootDeptId}. For example, a template ending "dept=${rootDeptId}" with orgID "42" ends
     * "dept=42". A blank orgID skips everything.
     */
    private void loadCorpCommunityURL(String orgID) {
        if (!StringUtils.isBlank(orgID)) {
            String ticket = BusinessBroadcastUtils.USER_VALUE_TICKET;
            String MAC = DeviceUtils.getInstance(getActivity()).getDeviceId();
            String loadCorpCommunityURL = ConfigUtil.getCorpCommunityURL(getActivity());
            loadCorpCommunityURL = loadCorpCommunityURL.replace("${ticket}", ticket).replace("${mac}", MAC)
                .replace("${deviceType}", "mobile").replace("${rootDeptId}", orgID);
            Log.e("CorpCommunityFragment", loadCorpCommunityURL);
            // If XWalk is not ready yet, nothing loads and the flag stays false, so a later
            // "circleIsShowing" can still load the page.
            if (mXwalkView != null && !isWebViewRequestPageLoaded) {
                isWebViewRequestPageLoaded = true;
                mXwalkView.load(loadCorpCommunityURL, null);
            }
        }
    }

    @Override
    protected void onXWalkReady() {
        Log.e("CorpCommunityFragment", "onXWalkReady");
        // The null check keeps a repeated onXWalkReady from rebuilding the view and presenter.
        if (mXwalkView == null) {
            initUIView();
            mXwalkView = (XWalkView) getViewById(R.id.web_view);
            // bizManager receives the raw template URL, with its placeholders not yet replaced.
            bizManager = new WebJSBizManager(getActivity(), ConfigUtil.getCorpCommunityURL(getActivity()));
            iWebviewBusiness = new CorpCommunityWebviewBusinessImpl(this);                //逻辑处理
            iWebviewBusiness.onReady(getActivity(), mXwalkView, bizManager, jsStringInject,
                loadUrl);
        }
    }

    @Override
    public void initUIView() {
    }

    @Override
    public void onLoadFinished(XWalkView webView) {
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown, and only if onXWalkReady
        // created it.
        if (iWebviewBusiness != null)
            iWebviewBusiness.onDestory();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the presenter only after it exists.
        if (iWebviewBusiness != null)
            iWebviewBusiness.onActivityResult(requestCode, resultCode, data);
    }
}
