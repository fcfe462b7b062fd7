package com.ixlaren.business.message.send.account.bind;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CA服务器：账号绑定（绑定、换绑、解绑、绑定列表、验证码）
 */
public class UserAccountBind {
	public static String BIND_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/bind";// 绑定
	public static String CHANGE_BIND_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/change_bind";// 换绑
	public static String UN_BIND_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/unbind";// 解绑
	public static String BIND_LIST_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/list_bind";// 绑定列表
	public static String CAPTCHA_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/get_captcha";// 验证码
	public Map<String, String> params = null;
	protected HttpReq req = null;
	Context context;

	public UserAccountBind(String localType, Context context) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("localType", localType);
	}

	public static void reSetBindUrl(String url) {
		BIND_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/bind";
		CHANGE_BIND_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/change_bind";
		UN_BIND_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/unbind";
		BIND_LIST_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/list_bind";
		CAPTCHA_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/get_captcha";
	}

	private void postCA(String url) {
		params.put("local_Super_Type", "local_Super_Type_CA");
		post(url);
	}

	private void post(String url) {
		req = new HttpReq(url);
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}

	public void getBindList(String accessToken) {
		params.put("accessToken", accessToken);
		postCA(BIND_LIST_URL);
	}

	public void sendBind(String captcha, String accessToken, String signInId) {
		params.put("captcha", captcha);
		params.put("accessToken", accessToken);
		params.put("signInId", signInId);
		postCA(BIND_URL);
	}

	public void changeBind(String captcha, String accessToken, String oldSignInId, String signInId) {
		params.put("captcha", captcha);
		params.put("accessToken", accessToken);
		params.put("oldSignInId", oldSignInId);
		params.put("signInId", signInId);
		postCA(CHANGE_BIND_URL);
	}

	public void sendUnBind(String accessToken, String signInId) {
		params.put("accessToken", accessToken);
		params.put("signInId", signInId);
		postCA(UN_BIND_URL);
	}

	/** 验证码的返回由HttpMessageListener按localType广播 */
	public void getBind_captcha(String captchaType, String signInId) {
		params.put("type", captchaType);
		params.put("signInId", signInId);
		post(CAPTCHA_URL);
	}
}
