package com.ixlaren.business.message.receive.account.login;

import java.io.Serializable;

/**
 * The data of a "login" reply with code 0012/0008: the device the account is bound to or logged in on.
 */
public class LoginBindData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceName;
	private String mac;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
