/*
 * Bundles the inputs of a chunked upload: target URL, local file, start position, extra parameters
 * and callback, with a slot for an HttpHandler. Every member is an unchecked getter or setter.
 */
package com.android.miracle.app.bean;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;

/**
 * 分块（断点）上传请求
 */
public class FileStreamReq {

    private String url;
    private File file;
    /**
     * A long, so positions past the int range fit; it is 0 unless setStart is called.
     */
    private long start;
    private Map<String, String> params;
    private RequestCallBack<Object> requestCallBack;
    private HttpHandler<Object> httpHandler;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public RequestCallBack<Object> getRequestCallBack() {
        return requestCallBack;
    }

    public void setRequestCallBack(RequestCallBack<Object> requestCallBack) {
        this.requestCallBack = requestCallBack;
    }

    public HttpHandler<Object> getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(HttpHandler<Object> httpHandler) {
        this.httpHandler = httpHandler;
    }
}
