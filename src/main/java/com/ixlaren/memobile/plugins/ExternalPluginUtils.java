/*
 * Opens an external app, or gets it when it is missing. If a launch intent exists, the caller's
 * params are added to it and the app is started. Otherwise the app's download strategy picks one
 * of three paths: show the URL in an in-app web view, download an APK from the URL, or POST to the
 * URL first and read the download address from the JSON reply. A downloaded file is handed to an
 * intent that opens it. Every failure path shows either the caller's failTips or a default string
 * resource.
 */
package com.ixlaren.memobile.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.ixlaren.common.util.MD5Util;
import com.ixlaren.common.util.UuidUtils;
import com.ixlaren.http.convert.StringConvert;
import com.ixlaren.http.request.PostRequest;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.fragmentassistant.FragmentAssistant;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.voiplib.manager.DialogManager;
import com.ixlaren.memobile.fragment.webview.WebViewJSFragment;
import com.ixlaren.memobile.plugins.bean.ExternalApp;
import com.ixlaren.memobile.upgrade.DownloadUtils;
import com.ixlaren.memobile.utils.AppUtil;
import com.ixlaren.memobile.utils.DialogProgressListener;
import com.ixlaren.memobile.utils.ToastUtils;
import com.android.miracle.app.util.file.FileIntentUtils;
import com.ixlaren.memobile.utils.json.JSONUtil;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.http.cb.DefaultProgressListener;
import com.ixlaren.resource.ResourceType;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class ExternalPluginUtils {

    /**
     * param holds extra values copied into the launch intent. failTips may be null, in which case
     * the default message resource is shown instead.
     */
    public static void handleExternalApp(Context context, ExternalApp externalApp, Map param, String failTips) {
        Intent intent = AppUtil.findJumpIntent(context, externalApp.getPackageName(), externalApp.getClassName());
        if (intent != null) {
            try {
                // If adding the params or starting the activity throws, the error tip is shown and
                // control falls out of the method.
                PluginUtils.addExternalParam2Intent(param, intent);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                showAppOpenErrorTips(context, failTips);
            }
        } else {
            // With no launch intent the app counts as not installed, so the download strategy
            // decides what happens next.
            ExternalApp.UrlOpenStrategy downloadUrl = externalApp.getDownloadUrl();
            VLogger.d("handleExternalApp UrlOpenStrategy is " + downloadUrl);
            if (downloadUrl == null) {
                showAppOpenErrorTips(context, failTips);
                return;
            }
            String url = downloadUrl.getUrl();
            if(url == null) {
                showAppOpenErrorTips(context, failTips);
                return;
            }
            // The request code picks the strategy: 1 opens the raw URL in a web view, 2 downloads
            // directly, and 3 requests first and then downloads. Any other code only shows the
            // error tip.
            switch (downloadUrl.getRequest()) {
                case 1:
                    openExternalAppUrlWebView(url, context);
                    break;
                case 2:
                case 3:
                    // Strategies 2 and 3 share this step, which appends the strategy params as
                    // query parameters. A URL that OkHttp cannot parse yields null and ends with
                    // the error tip.
                    String urlDeal = parseUrl(url, downloadUrl.getParam());
                    if(urlDeal == null) {
                        VLogger.d("handleExternalApp 下载的url非法 url is " + url);
                        showAppOpenErrorTips(context, failTips);
                        break;
                    }
                    if (downloadUrl.getRequest() == 2) {
                        downloadExternalAppUrl(context, urlDeal, failTips);
                    } else {
                        // getResult is a slash-separated path into the JSON reply, such as
                        // "data/url", and it locates the download address.
                        requestThenDownloadExternalAppUrl(context, urlDeal, failTips, downloadUrl.getResult());
                    }
                break;
                default:
                    showAppOpenErrorTips(context, failTips);
            }
            return;
        }
    }

    /**
     * Posts to url while DialogProgressListener shows a loading dialog. updateProgress is left
     * empty because this request reports no progress.
     */
    private static void requestThenDownloadExternalAppUrl(Context context, String url, String failTips, String rStr) {
        PostRequest result = new PostRequest().url(url);
        result.enqueue(new StringConvert(), new DialogProgressListener<String>(context, true,
                new DefaultProgressListener<String>() {
            @Override
            public void onResponse(String source) {
                // The reply is parsed into a map and rStr is resolved through ParseUtils.parse.
                // The value found must itself parse as an HttpUrl, otherwise a failure toast
                // replaces the download.
                Map<String, Object> rData = JSONUtil.parseType(source, new TypeToken<Map<String, Object>>(){}.getType());
                Object urlObj = ParseUtils.parse(rData, rStr);
                if (urlObj != null && HttpUrl.parse(urlObj.toString()) != null) {
                    downloadExternalAppUrl(context, urlObj.toString(), failTips);
                } else {
                    ToastUtils.show("获取应用下载信息失败!", 0);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.show("获取应用信息失败，请稍后再试!", 0);
            }
        }) {
            @Override
            protected void updateProgress(int progress) {}

            @Override
            protected CustomDialog newDialog() {
                return DialogManager.buildLoadingDialog(context, "数据请求中...");
            }
        });
    }

    private static String parseUrl(String url, Map<String, Object> param) {
        if(url == null) {
            return null;
        }
        HttpUrl result = HttpUrl.parse(url);
        if(result == null) {
            return null;
        }
        if(param != null && !param.isEmpty()) {
            HttpUrl.Builder builder = result.newBuilder();
            Set<String> keys = param.keySet();
            for(String key : keys) {
                Object o = param.get(key);
                if (o != null) {
                    builder.addQueryParameter(key, o.toString());
                }
            }
            result = builder.build();
        }
        return result.toString();
    }

    private static void downloadExternalAppUrl(Context context, String url, String failTips) {
        // The file name comes from the URL combined with a fresh random UUID, so repeated
        // downloads of the same URL get different names.
        String random = UuidUtils.getUUID();
        String fileName = MD5Util.MD5(url, random) + ".apk";
        DownloadUtils.download(context, fileName, null, url, ResourceType.Public, false, new DialogProgressListener<>(context, true,
                new DefaultProgressListener<File>() {

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.show("应用下载失败，请检查网络或稍后再试!", 0);
            }

            @Override
            public void onResponse(File file) {
                // If no intent can be built for the file, the method silently does nothing.
                Intent intent = FileIntentUtils.openFile(context, file);
                if (intent != null) {
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        showAppOpenErrorTips(context, failTips);
                    }
                }
            }
        }));
    }

    private static void showAppOpenErrorTips(Context context, String failTips) {
        if(failTips != null) {
            ToastUtils.showShort(failTips);
        } else {
            ToastUtils.showShort(context, R.string.open_external_app_fail);
        }
    }

    /**
     * The context is cast to FragmentActivity, so calling this with any other context throws
     * ClassCastException. The web fragment is pushed onto the back stack, so pressing back returns
     * to the caller.
     */
    private static void openExternalAppUrlWebView(String url, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("web_load_url", url);
        WebViewJSFragment fragment = new WebViewJSFragment();
        // These bundle flags tell the web fragment to draw under the status bar with light status
        // text.
        bundle.putBoolean("occupy_status_bar", true);
        bundle.putBoolean("is_status_bar_text_light", true);
        FragmentAssistant.get().builder()
                .addBackStack(true).defaultAnimation()
                .toFragment(fragment)
                .bundle(bundle).start((FragmentActivity) context);
    }
}
