/*
 * Describes one file transfer: source URL, timeout, local target path, result callback and the
 * HttpHandler of the running task. getPath supplies a default path when none was given, and
 * cancleDownload stops the task once its handler has been stored with setHttpHandler.
 */
package com.android.miracle.app.bean;

import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileLoadReqBean {
	
	private String url; //文件的URL地址
	private int timeout = 15000; //文件的上传与下载时长
	private RequestCallBack<File> requestCallBack;
	private String path; //本地路径
	private HttpHandler<File> httpHandler; 
	public RequestCallBack<File> getRequestCallBack() {
		return requestCallBack;
	}
	public void setRequestCallBack(RequestCallBack<File> requestCallBack) {
		this.requestCallBack = requestCallBack;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		// An empty path is replaced once and stored, so later calls return the same value; a call
		// at millisecond 1700000000000 yields /sdcard/test/download/1700000000000.
		if(StringUtils.isEmpty(path)){
			path = "/sdcard/test/download/" + System.currentTimeMillis();
		}
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	
	public FileLoadReqBean(String url) {
		super();
		this.url = url;
	}
	
	public FileLoadReqBean(String url, String path) {
		super();
		this.url = url;
		this.path = path;
	}
	
	public void setHttpHandler(HttpHandler<File> httpHandler) {
		this.httpHandler = httpHandler;
	}
	
	/**
	 * 取消下载任务
	 */
	public void cancleDownload() {
		// Before setHttpHandler is called there is no task to cancel, so the call does nothing.
		if(httpHandler != null){
			httpHandler.cancel();
		}
		
	}
	
	
	
}
