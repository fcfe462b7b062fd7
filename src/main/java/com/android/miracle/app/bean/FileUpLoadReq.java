/*
 * Holds one upload: the file and its key, the URL, extra parameters, the callback and further
 * values such as ticket and serverFileKey, plus the HttpHandler used to cancel it. Whoever sends
 * the request must store its handler with setHttpHandler, because cancel works only through that
 * field. Apart from cancel, every member is a plain accessor with no checks.
 */
package com.android.miracle.app.bean;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;

/**
 * 文件上传请求
 */
public class FileUpLoadReq {

    private File file;
    private String fileKey;
    private String url;
    private Map<String, String> param;
    private RequestCallBack<Object> callBack;
    private String targetId;
    private String serverFileKey;
    private String ticket;
    private String refDeptId;
    /**
     * Stays null until it is set, and cancel depends on it.
     */
    private HttpHandler<Object> httpHandler;

    public FileUpLoadReq() {
    }

    /** 取消上传 */
    public void cancel() {
        // Before a handler is stored, cancel does nothing and raises no error.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getParam/setParam and getParams/setParams share the one param field, so either name sees the
     * other's changes.
     */
    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public Map<String, String> getParams() {
        return param;
    }

    public void setParams(Map<String, String> params) {
        this.param = params;
    }

    public RequestCallBack<Object> getCallBack() {
        return callBack;
    }

    public void setCallBack(RequestCallBack<Object> callBack) {
        this.callBack = callBack;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getServerFileKey() {
        return serverFileKey;
    }

    public void setServerFileKey(String serverFileKey) {
        this.serverFileKey = serverFileKey;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getRefDeptId() {
        return refDeptId;
    }

    public void setRefDeptId(String refDeptId) {
        this.refDeptId = refDeptId;
    }

    public HttpHandler<Object> getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(HttpHandler<Object> httpHandler) {
        this.httpHandler = httpHandler;
    }
}
