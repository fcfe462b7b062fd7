/*
 * Holds the signed-in user's profile fields and access token, plus a loginId and pwd pair. Every
 * setter stores its argument unchanged with no checks, so any field stays null until it is set.
 */
package com.ixlaren.business.message.receive.account.register;

import java.io.Serializable;

/**
 * The user signed in at the CA server, with the access token.
 */
public class LoginPerson implements Serializable {

	/**
	 * Kept at 1L so a serialized copy still reads back after a field is added; a changed field
	 * type would break that.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String signInId;
	private String mobile;
	private String email;
	private String access_token;
	/** 注册成功后用于登录界面填入的账号和密码 */
	private String loginId;
	/**
	 * Stored exactly as it is passed to setPwd; this class applies no encoding.
	 */
	private String pwd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignInId() {
		return signInId;
	}

	public void setSignInId(String signInId) {
		this.signInId = signInId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
