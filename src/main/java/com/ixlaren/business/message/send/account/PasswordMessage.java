package com.ixlaren.business.message.send.account;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * Changes the password: {type:"password", data:{newPassword, oldPassword}}, the keys the first commit's other client (UserServiceImpl.changePassword) puts.
 */
public class PasswordMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public PasswordMessage(String newPassword, String oldPassword) {
		super();
		this.type = "password";
		this.data = new PasswordData(newPassword, oldPassword);
	}

	static class PasswordData {
		String newPassword;
		String oldPassword;

		PasswordData(String newPassword, String oldPassword) {
			this.newPassword = newPassword;
			this.oldPassword = oldPassword;
		}

		public String getNewPassword() {
			return newPassword;
		}

		public String getOldPassword() {
			return oldPassword;
		}
	}
}
