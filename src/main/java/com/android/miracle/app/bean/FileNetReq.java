/*
 * Describes one file download: the URL to fetch, where and under what name to save, extra
 * parameters and the callback, plus a slot for an HttpHandler set by whoever runs it. Only the
 * constructor does any work, deriving a default file name from the URL. Every other member is a
 * plain accessor.
 */
package com.android.miracle.app.bean;

import android.content.Context;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;

/**
 * 网络文件下载请求
 */
public class FileNetReq {

    private Context context;
    private String url;
    private String filePath;
    private String fileName;
    private boolean autoRename;
    private Map<String, String> params;
    private RequestCallBack<File> callBack;
    private HttpHandler<File> httpHandler;

    /** 文件名默认取url路径的最后一段 */
    public FileNetReq(String url) {
        this.url = url;
        // A null URL leaves fileName null.
        if (url != null) {
            String path = url;
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            this.fileName = path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Does not recompute fileName, so set that too if the URL changes.
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public RequestCallBack<File> getCallBack() {
        return callBack;
    }

    public void setCallBack(RequestCallBack<File> callBack) {
        this.callBack = callBack;
    }

    public HttpHandler<File> getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(HttpHandler<File> httpHandler) {
        this.httpHandler = httpHandler;
    }
}
