/*
 * Sends the CA server sign-in request by POST. The constructor stores a localType chosen by the
 * caller in a params map. sendSingIn adds the sign-in id, the password and the local_Super_Type_CA
 * tag, then passes the map to HttpMessageListener.
 */
package com.ixlaren.business.message.send.account.signin;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

// CA服务器登录
public class CAServerSignIn {
	public static String SIGN_IN_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/sign_in";// 登录
	public Map<String, String> params = null;
	/**
	 * 请求参数封装类
	 */
	protected HttpReq req = null;
	Context context;

	public CAServerSignIn(String localType, Context context) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("localType", localType);
	}

	// 登录
	public void sendSingIn(String signInId, String password){
		// When the URL is empty, nothing is sent.
		if (!StringUtils.isEmpty(SIGN_IN_URL)) {
			req = new HttpReq(SIGN_IN_URL);
			params.put("signInId", signInId);
			params.put("password", password);
			params.put("local_Super_Type", "local_Super_Type_CA");
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	public static void reSetSignInUrl(String signInUrl) {
		// Rebuilds the URL from the value ConfigUtil.CA_SERVICE_ADDRESS holds when this is called.
		SIGN_IN_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/sign_in";

	}
}
