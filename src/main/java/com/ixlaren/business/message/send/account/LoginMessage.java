package com.ixlaren.business.message.send.account;

import android.content.Context;

import com.android.miracle.app.util.system.DeviceUtils;
import com.ixlaren.business.message.base.BaseMessage;

/**
 * Logs in over the socket: {type:"login", data:{loginId, password | ticket, mac, deviceName,
 * os:"android"}}. The reply is handled by LoginAction.
 */
public class LoginMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	/** 用户名和密码登录 */
	public LoginMessage(Context context, String loginId, String password) {
		super();
		this.type = "login";
		LoginData login = new LoginData(context);
		login.loginId = loginId;
		login.password = password;
		this.data = login;
	}

	/** 使用ticket登录 */
	public LoginMessage(Context context, String ticket) {
		super();
		this.type = "login";
		LoginData login = new LoginData(context);
		login.ticket = ticket;
		this.data = login;
	}

	static class LoginData {
		String loginId;
		String password;
		String ticket;
		String mac;
		String deviceName;

		LoginData(Context context) {
			this.mac = DeviceUtils.getInstance(context).getDeviceId();
			this.deviceName = DeviceUtils.getInstance(context).getDeviceInfo().getModel();
		}

		public String getLoginId() {
			return loginId;
		}

		public String getPassword() {
			return password;
		}

		public String getTicket() {
			return ticket;
		}

		public String getMac() {
			return mac;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public String getOs() {
			return "android";
		}
	}
}
