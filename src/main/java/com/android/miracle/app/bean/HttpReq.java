/*
 * Describes one HTTP request: URL, key/value and multi-valued parameters, an optional JSON body,
 * timeouts, retry count, caching, host, a loading-mask text and context, and an integer id. The
 * response listener and the HttpHandler of the running request are stored here, so cancelReq can
 * stop that request later. Defaults are a 15000 connection timeout, a 10000 read timeout, three
 * tries and caching off.
 */
package com.android.miracle.app.bean;

import android.content.Context;

import com.android.miracle.app.interfaces.MessageListenerInterface;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;
import java.util.Map;

public class HttpReq {
	private String url; //请求URL
	private Map<String, String> params; //请求参数
	/**
	 * Each key maps to a list of values, for parameters sent as arrays beside the single-valued
	 * params map.
	 */
	private Map<String, List<String>> arrayParams;
	private int connectionTimeout = 15000;
	private int readTime = 10000;
	private int tries = 3; //超时后重试的次数
	private MessageListenerInterface messageListener; //接收响应信息的监听接口
	/**
	 * Stored by setHttpHandler once the request is running; it is what cancelReq acts on.
	 */
	private HttpHandler<Object> httpHandler;
	/**
	 * Only meaningful when shouldCache is true; defaults to 0.
	 */
	private long cacheTime; //缓存时间
	private String host; //请求的Host地址
	private Context maskContext = null; //请求时弹出对话框的上下文
	private String maskText; //请求取消对话框的信息
	/**
	 * Lets a listener shared by several requests tell their responses apart.
	 */
	private int what; //请求网络的唯一识别标示
	
	private boolean shouldCache; //是否缓存
	
	public HttpReq(String url) {
		super();
		this.url = url;
	}

	/**
	 * Constructors differ only in which of params and messageListener they set; the others leave
	 * them null.
	 */
	public HttpReq(String url, MessageListenerInterface messageListener) {
		super();
		this.url = url;
		this.messageListener = messageListener;
	}

	public HttpReq(String url, Map<String, String> params) {
		super();
		this.url = url;
		this.params = params;
	}

	public HttpReq(String url, Map<String, String> params, MessageListenerInterface messageListener) {
		super();
		this.url = url;
		this.params = params;
		this.messageListener = messageListener;
	}

	public int getReadTime() {
		return readTime;
	}

	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}

	public void setHttpHandler(HttpHandler<Object> httpHandler) {
		this.httpHandler = httpHandler;
	}

	public MessageListenerInterface getMessageListener() {
		return messageListener;
	}

	public void setMessageListener(MessageListenerInterface messageListener) {
		this.messageListener = messageListener;
	}

	public String getHost() {
		return host;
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

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getTries() {
		return tries;
	}

	public void setTries(int tries) {
		this.tries = tries;
	}

	public boolean isShouldCache() {
		return shouldCache;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getMaskText() {
		return maskText;
	}

	public void setMaskText(String maskText) {
		this.maskText = maskText;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public void setMaskContext(Context maskContext) {
		this.maskContext = maskContext;
	}
	
	/**
	 * When true, the request body is expected to come from BodyJsonStringParams instead of the
	 * params map.
	 */
	private boolean isUseBodyParams = false;
	
	public boolean isUseBodyParams() {
		return isUseBodyParams;
	}

	public void setUseBodyParams(boolean isUseBodyParams) {
		this.isUseBodyParams = isUseBodyParams;
	}
	
	private String BodyJsonStringParams = "";

	public String getBodyJsonStringParams() {
		return BodyJsonStringParams;
	}

	public void setBodyJsonStringParams(String bodyJsonStringParams) {
		BodyJsonStringParams = bodyJsonStringParams;
	}
	
	/**
	 * 取消掉当前的网络请求
	 */
	public void cancelReq() {
		// Cancels only when a handler was stored and reports that it can be cancelled; otherwise
		// the call is ignored.
		if(httpHandler != null && httpHandler.supportCancel()){
			httpHandler.cancel();
		}
	}
	
	/******数组对象参数******/
	public Map<String, List<String>> getArrayParams() {
		return arrayParams;
	}

	public void setArrayParams(Map<String, List<String>> arrayParams) {
		this.arrayParams = arrayParams;
	}
}
