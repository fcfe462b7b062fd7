package com.ixlaren.business.message.receive.account.register;

import java.io.Serializable;

/**
 * The data of a CA sign-in reply: the access token and the user as JSON text.
 */
public class LoginPersonResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String user;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
