/*
 * Builds and POSTs the account sign-up requests to the CA server: a check that a phone or email
 * exists, fetching and verifying a captcha, registering, and the industry and region lists. Each
 * instance keeps one params map, which the constructor starts with a localType tag. Every send
 * method adds its own keys to that map, wraps it in a new HttpReq and passes it to
 * HttpMessageListener. Keys are never removed, so values put by an earlier call on the same
 * instance are sent again with later requests. The static URLs are shared by all instances.
 */
package com.ixlaren.business.message.send.account.register;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class Register {
	/**
	 * These URLs are fixed when the class loads. reSetRegisterUrl rebuilds them from the address it
	 * is given.
	 */
	public static String ISEXIT_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/exist";// 验证用户手机号或邮箱是否存在
	public static String GET_CAPTCHA_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/get_captcha";// 获取验证码
	public static String REGISTER_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/register";// 注册
	public static String VERIFY_CAPTCHA_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/auth/verify_captcha";// 校验验证码
	public static String GET_INDUSTRY_URL = ConfigUtil.CA_SERVICE_ADDRESS+ "/api/v2/dict/get_industry";// 获取公司所属行业
	public static String GET_REGION_URL = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/dict/get_region";// 获取公司所在地

	/**
	 * The map holds one value per key, so a repeated put replaces the earlier value. For example,
	 * getCaptcha("register") followed by getCaptcha("x") sends action x.
	 */
	public Map<String, String> params = null;
	/**
	 * 请求参数封装类
	 */
	protected HttpReq req = null;
	Context context;

	/**
	 * Tags requests local_Company_Edit and sets no sign-in id.
	 */
	public Register(Context context) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("localType", "local_Company_Edit");
	}

	/**
	 * Tags requests local_Register and stores the sign-in id, which then goes with every request
	 * from this instance.
	 */
	public Register(Context context, String signInId) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("signInId", signInId);
		params.put("localType", "local_Register");
	}

	/**
	 * The caller picks the localType tag, and no sign-in id is set.
	 */
	public Register(String localType, Context context) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("localType", localType);
	}

	// 验证用户手机号或邮箱是否存在
	public void sendIsExist() {
		// No keys are added here, so the sign-in id is sent only if the constructor stored one.
		if (!StringUtils.isEmpty(ISEXIT_URL)) {
			req = new HttpReq(ISEXIT_URL);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 获取验证码
	public void getCaptcha(String action) {
		if (!StringUtils.isEmpty(GET_CAPTCHA_URL)) {
			req = new HttpReq(GET_CAPTCHA_URL);
			// The key is put only after the URL check, so an empty URL leaves params unchanged.
			params.put("action", action);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 获取注册验证码
	public void sendCaptcha() {
		getCaptcha("register");
	}

	// 校验验证码
	public void sendVerify_Captcha(String captcha) {
		if (!StringUtils.isEmpty(VERIFY_CAPTCHA_URL)) {
			req = new HttpReq(VERIFY_CAPTCHA_URL);
			// The captcha stays in params, and a later sendRegister replaces it with its own
			// captcha argument.
			params.put("captcha", captcha);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 注册
	public void sendRegister(String captcha, String userName, String password) {
		if (!StringUtils.isEmpty(REGISTER_URL)) {
			req = new HttpReq(REGISTER_URL);
			params.put("captcha", captcha);
			params.put("userName", userName);
			params.put("password", password);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}
	
	// 注册
	public void sendRegister(String captcha, String userName, String password, String industry, String companyName, String accountInfo) {
		// Sends the same keys as the three-argument form plus industry, companyName and
		// accountInfo. These three stay in params and go with later calls too.
		if (!StringUtils.isEmpty(REGISTER_URL)) {
			req = new HttpReq(REGISTER_URL);
			params.put("captcha", captcha);
			params.put("userName", userName);
			params.put("password", password);
			params.put("industry", industry);
			params.put("companyName", companyName);
			params.put("accountInfo", accountInfo);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 所属行业列表
	public void getIndustry() {
		// Adds no keys of its own, so the request carries whatever earlier calls and the
		// constructor left in params.
		if (!StringUtils.isEmpty(GET_INDUSTRY_URL)) {
			req = new HttpReq(GET_INDUSTRY_URL);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 所在地列表
	public void getRegion() {
		if (!StringUtils.isEmpty(GET_REGION_URL)) {
			req = new HttpReq(GET_REGION_URL);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	/**
	 * Recomputes every URL from the given register address.
	 */
	public static void reSetRegisterUrl(String registerUrl) {
		// Each value is the given base with a fixed path appended, so base B gives
		// B/api/v2/auth/exist.
		ISEXIT_URL = registerUrl + "/api/v2/auth/exist";// 验证用户手机号或邮箱是否存在
		GET_CAPTCHA_URL = registerUrl + "/api/v2/auth/get_captcha";// 获取验证码
		REGISTER_URL = registerUrl + "/api/v2/auth/register";// 注册
		VERIFY_CAPTCHA_URL = registerUrl + "/api/v2/auth/verify_captcha";// 校验验证码
		GET_INDUSTRY_URL = registerUrl+ "/api/v2/dict/get_industry";// 获取公司所属行业
		GET_REGION_URL = registerUrl + "/api/v2/dict/get_region";// 获取公司所在地
	}

}
