/*
 * Describes one HTTP request in the form of URL and parameters plus timeout, retry count, backoff
 * factor, cache switch and cache time, host, tag, integer id and a loading mask. Compared with
 * HttpReq it adds retries with a backoff factor, a tag and a showMask switch, and holds no
 * listener or handler, so it has no way to cancel a request itself.
 */
package com.android.miracle.app.bean;

import android.content.Context;

import java.util.Map;

public class HttpReqBean {
	private String url;
	private Map<String, String> params;
	/**
	 * Defaults: timeout 10000, no retries, backoff factor 1 and caching off, with a cache time of
	 * 15000 that applies once shouldCache is set.
	 */
	private int timeout = 10000;
	private int retries = 0;
	private float backoff = 1;
	private boolean shouldCache = false;
	private long cachetime = 15000;
	/**
	 * Off by default; maskText and maskContext are read by whatever shows the loading mask.
	 */
	private boolean showMask = false; //正在加载
	private String maskText; //正在加载提示信息
	private Context maskContext = null;
	private String host; 
	/**
	 * A free-form label kept with the request, separate from the integer what id.
	 */
	private String tag;
	private int what;
	
	public boolean isShowMask() {
		return showMask;
	}

	public void setShowMask(boolean showMask) {
		this.showMask = showMask;
	}

	public String getMaskText() {
		return maskText;
	}

	public void setMaskText(String maskText) {
		this.maskText = maskText;
	}

	public String getHost() {
		return host;
	}

	public long getCachetime() {
		return cachetime;
	}

	public void setCachetime(long cachetime) {
		this.cachetime = cachetime;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public float getBackoff() {
		return backoff;
	}

	public void setBackoff(float backoff) {
		this.backoff = backoff;
	}

	public boolean isShouldCache() {
		return shouldCache;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	/**
	 * Both constructors leave params null unless passed; every other field keeps its default.
	 */
	public HttpReqBean(String url, Map<String, String> params) {
		super();
		this.url = url;
		this.params = params;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public HttpReqBean(String url) {
		super();
		this.url = url;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Context getMaskContext() {
		return maskContext;
	}

	public void setMaskContext(Context maskContext) {
		this.maskContext = maskContext;
	}
}
