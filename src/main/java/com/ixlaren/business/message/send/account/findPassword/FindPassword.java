/*
 * Sends a password reset request to the CA server by POST. The constructor puts the sign-in id and
 * a localType tag into a params map. resetPassWord adds the captcha and both passwords, then
 * passes the map to HttpMessageListener in a new HttpReq.
 */
package com.ixlaren.business.message.send.account.findPassword;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPassword {
	/**
	 * Built once when the class loads. Call reSetfindPasswordUrl with a new address,
	 * or requests keep the old host.
	 */
	public static String FORGET_PWD_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/forgot_password";// 忘记密码
	public Map<String, String> params = null;
	/**
	 * 请求参数封装类
	 */
	protected HttpReq req = null;
	Context context;

	/**
	 * The sign-in id is stored here once and goes with every reset sent by this instance.
	 */
	public FindPassword(Context context, String signInId) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("signInId", signInId);
		params.put("localType", "local_ResetPwd");
	}

	// 重置密码
	public void resetPassWord(String captcha, String newPassword, String confirmPassword) {
		// When StringUtils.isEmpty reports the URL empty, nothing is sent and params is left
		// unchanged.
		if (!StringUtils.isEmpty(FORGET_PWD_URL)) {
			req = new HttpReq(FORGET_PWD_URL);
			params.put("captcha", captcha);
			params.put("newPassword", newPassword);
			params.put("confirmPassword", confirmPassword);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}


	public static void reSetfindPasswordUrl(String findPasswordUrl) {
		// The path is appended directly, so base B gives B/api/v2/auth/forgot_password.
		FORGET_PWD_URL = findPasswordUrl+"/api/v2/auth/forgot_password";// 忘记密码

	}
}
