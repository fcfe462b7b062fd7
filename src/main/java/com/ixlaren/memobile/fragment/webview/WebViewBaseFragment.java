/*
 * Provides a base fragment that hosts a WebView under a top navigation bar. Setup runs in two
 * phases: initViews registers the keyboard listener, styles the top bar and configures the
 * WebView. initData then reads the startup Bundle into the status-bar, top-bar and page fields and
 * passes mUrl and mWebContent to loadUrl. Every WebView call made by loadUrl goes through
 * invokeWebViewMethod, which does nothing once the view is gone. The lifecycle methods sync
 * cookies on pause and destroy the WebView before the view binding clears it, while onBackPressed
 * steps back through page history before falling back to the base fragment.
 */
package com.ixlaren.memobile.fragment.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.ixlaren.api.Initializer;
import com.ixlaren.common.Strings;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.login.CmdCacheHelper;
import com.ixlaren.memobile.aop.ExecuteLaterAspect;
import com.ixlaren.memobile.base.BaseFragment;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IFragmentBackHandler;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.memobile.utils.MobileWebUtils;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.memobile.utils.string.RegularUtils;
import com.ixlaren.memobile.utils.ui.WebviewKeyBoardListener;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

/**
 * 所有H5功能的父类，预留了相关的逻辑扩展
 */
public abstract class WebViewBaseFragment<P extends IBasePresenter> extends BaseFragment<P> implements IFragmentBackHandler {

    public static final String IS_STATUS_BAR_TEXT_LIGHT = "is_status_bar_text_light"; // 状态栏的字体是否为浅色
    /**
     * This key, OCCUPY_STATUS_BAR and the three WEB_ keys below are read from the startup Bundle
     * by parseStartupArguments, so callers must store values under these exact strings.
     */
    public static final String IS_OPENED_INTRUSIVE = "is_opened_intrusive";    // 侵入式状态栏 -- 作为TopBar的setFitsSystemWindows参数
    public static final String OCCUPY_STATUS_BAR = "occupy_status_bar";   // 占有状态栏 -- 在根布局顶部添加状态栏高度的占位View

    public static final String WEB_TOPBAR_VISIBLE = "web_topbar_visible";    // 是否显示TopBar -- 外部传进来的变量
    public static final String WEB_LOAD_URL = "web_load_url";   // 预加载Url串 -- 外部传进来的变量
    public static final String WEB_LOAD_CONTENT = "web_load_content";   // 预加载Url网页内容 -- 外部传进来的变量
    /**
     * The tag marks the placeholder view so occupyStatusBar can recognise it and remove it again.
     */
    protected static final String STATUS_BAR_BG = "status_bar_bg";  // 状态栏颜色TAG

    @BindView(R.id.mTopBar)
    NavigationBar mTopBar;

    @BindView(R.id.mWebv)
    WebView mWebv;
    // 网页的url
    protected String mUrl;
    // 显示的webview的内容
    protected String mWebContent;

    @Override
    protected void initViews() {
        // 键盘监听器-注册
        WebviewKeyBoardListener.assistActivity(getActivity());
        // Top加载
        initTopBar();
        // Web加载
        initWebView(mWebv);
    }

    /**
     * Parsing must come first because loadUrl is given the fields it fills. With no Bundle, both
     * fields keep their earlier values (null on a first run), so loadUrl only logs and returns.
     */
    @Override
    protected void initData() {
        // 外部通过arguments存入的参数
        parseStartupArguments(getArguments());
        // 加载网页
        loadUrl(mUrl, mWebContent);
    }

    @Override
    protected void lazyInitData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView mWebV) {
        WebSettings webSettings = mWebV.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDomStorageEnabled(true);//开启本地Storage
        webSettings.setDatabaseEnabled(true);//开启数据库
        webSettings.setAppCacheEnabled(true);//开启缓存
        // getDir creates the private directory if it does not exist yet, so the cache path handed
        // to WebSettings points at a real folder.
        String appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        // 仅在可调试构建中允许对 WebView 进行远程调试
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许Https页面加载Http资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebV.setWebChromeClient(new WebChromeClient());
        // The final agent is the system string with the device agent appended in brackets: system
        // "S" and device "D" give "S[D]". If the system string is null, the device agent is used
        // alone.
        String systemUA = webSettings.getUserAgentString();
        String corpUA = new DeviceInfoImpl().userAgent();
        if (systemUA != null) {
            corpUA = systemUA + "[" + corpUA + "]";
        }
        webSettings.setUserAgentString(corpUA);
    }

    /**
     * 外部启动的参数
     */
    protected void parseStartupArguments(Bundle argument) {
        // 是否是侵入式
        boolean isOpenIntrusive = false;
        // 是否占领状态栏
        boolean isOccupyStatusBar = false;
        // The defaults differ by case. With no Bundle the top bar is not intrusive, but a Bundle
        // that lacks IS_OPENED_INTRUSIVE yields true.
        if (argument != null) {
            isOpenIntrusive = argument.getBoolean(IS_OPENED_INTRUSIVE, true);
            isOccupyStatusBar = argument.getBoolean(OCCUPY_STATUS_BAR, false);
        }
        mTopBar.setFitsSystemWindows(isOpenIntrusive);
        // This also runs when occupying is false, so a placeholder added earlier is removed. The
        // root view and mTopBar must already be bound at this point.
        occupyStatusBar(getContext(), (ViewGroup) getRootView(), isOccupyStatusBar);

        // 请求url
        if (argument != null) {
            // Both strings default to null when absent. The top bar is hidden unless
            // WEB_TOPBAR_VISIBLE is true, and with no Bundle its visibility is left unchanged.
            mUrl = argument.getString(WEB_LOAD_URL, null);
            mWebContent = argument.getString(WEB_LOAD_CONTENT, null);
            // 是否可见
            changeTopBarVisibility(argument.getBoolean(WEB_TOPBAR_VISIBLE, false));
        }
    }

    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    protected void loadUrl(String url, String webContent) {
        boolean isEmpty = Strings.isBlank(webContent);
        boolean isUrlBlank = Strings.isBlank(url);
        if (isUrlBlank && isEmpty) {
            VLogger.d("Web->加载网页地址和内容都为空!");
            return;
        }
        // Only non-blank inputs overwrite the stored fields, so a blank argument keeps the
        // previous mUrl or mWebContent for later reloads.
        if (!isUrlBlank) mUrl = url;
        if (!isEmpty) mWebContent = webContent;
        final String _targetUrl = url;
        // Inline content takes priority over the URL. When content is present, the URL, which may
        // be null, serves only as the base URL for resolving relative links inside the HTML.
        if (!isEmpty) {
            invokeWebViewMethod(webView -> {
                mWebv.loadDataWithBaseURL(_targetUrl, webContent, "text/html", "utf-8", null);
            });
            VLogger.d("Web->加载网页地址:" + _targetUrl + " ,内容为: " + webContent);
        } else {
            // 如果既不是http也不是file开头的路径，则在字符串之前补齐http://
            if (!RegularUtils.isHttpOrHttpsPrefixURL(_targetUrl) && !_targetUrl.startsWith("file")) {
                url = "http://" + _targetUrl;
            }
            // 替换url中的缓存占位符
            url = url.replace("${isCachedFormLocal}", "true");
            VLogger.d("Web->加载网页地址:" + url);
            final String dstUrl = url;
            // 是否等到登录成功之后再加载url
            boolean executeAfterLogin = false;
            if (!executeAfterLogin) {
                // 直接加载
                invokeWebViewMethod(webView -> webView.loadUrl(dstUrl));
            } else {
                final String methodTag = this.getClass().getName() + "#loadUrl:" + dstUrl;
                CmdCacheHelper.get().enqueue(methodTag, new ExecuteLaterAspect.WaitingCmdCallback(methodTag) {
                    @Override
                    public void onCmdArrived() {
                        super.onCmdArrived();
                        invokeWebViewMethod(webView -> webView.loadUrl(dstUrl));
                    }

                    @Override
                    public void onCmdRemoved() {
                        super.onCmdRemoved();
                        invokeWebViewMethod(webView -> webView.loadUrl(dstUrl));
                    }
                }, CmdCacheHelper.Cmd.LoginProcessSuccess);
            }
        }
    }

    /**
     * 在WebView存在且Fragment未分离时执行操作
     */
    protected void invokeWebViewMethod(Initializer<WebView> runnable) {
        // mWebv is nulled by the binding's unbind and by onDestroy, and isDetached covers a
        // removed fragment, so late callbacks become no-ops.
        if (mWebv != null && !isDetached()) {
            runnable.initialize(mWebv);
        }
    }

    private void initTopBar() {
        // The title starts empty; only the back arrow text and the white background are set here.
        String title = "";
        TopBarBuilder.buildCenterTextTitle(mTopBar, getContext(), title);
        TopBarBuilder.buildLeftArrowTextById(mTopBar, getContext(), R.string.back);
        mTopBar.setLeftSingle(true);
        mTopBar.setRightSingle(true);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置TopBar是否可见
     */
    private void changeTopBarVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mTopBar.setVisibility(visibility);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.fragment_webviewbase);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs after super.onPause on every pause, so cookie state is synced each time the
        // fragment leaves the foreground.
        MobileWebUtils.syncCookie(getContext());
    }

    @Override
    public void onDestroyView() {
        // The view binding clears mWebv in super.onDestroyView(), so the WebView is released first.
        if (mWebv != null) {
            mWebv.stopLoading();
            mWebv.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared again after super.onDestroy, so invokeWebViewMethod sees null even
        // if no unbind has happened.
        mWebv = null;
    }


    /**
     * 状态栏占位的设置
     *
     * @param isContain 为true时在根布局顶部添加状态栏高度的黑色占位View，否则移除该占位View
     */
    protected static void occupyStatusBar(Context context, ViewGroup root, boolean isContain) {
        if (isContain) {
            //获得status_bar_height资源的ID
            Resources resources = context.getResources();
            // The platform's status_bar_height dimension is looked up by name, so the placeholder
            // height matches the device's status bar in pixels.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            // 自定义View实现沉浸式
            View imageView = new View(context);
            imageView.setTag(STATUS_BAR_BG);
            imageView.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            // Index 0 places the placeholder above every existing child of the root.
            root.addView(imageView, 0, params);
        } else {
            View child = root.getChildAt(0);
            Object tag = child.getTag();
            // Only a first child carrying the STATUS_BAR_BG tag is removed, so a root that starts
            // with ordinary content is left untouched.
            if (STATUS_BAR_BG.equals(tag)) {
                root.removeView(child);
            }
        }
    }

    /**
     * WebView嵌套Fragment内，按返回键默认触发的是Fragment的返回事件
     * 解决办法就是显式声明需要Web处理事件,当打开新的页面之后，如果当前的web控件内有页面可以返回的话
     */
    @Override
    public boolean onBackPressed() {
        boolean pageWasBacked = false;
        // 判断当前WebView是否可以回退
        if (null != mWebv && mWebv.canGoBack()) {
            // 网页回退
            mWebv.goBack();
            pageWasBacked = true;
        } else {
            // 不能回退，则还是交给其他的Fragment处理
            pageWasBacked = super.onBackPressed();
        }
        return pageWasBacked;
    }
}
