package com.ixlaren.business.message.send.account;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "logout" request with data {userId}.
 */
public class LogOutMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public LogOutMessage(String userId) {
		super();
		this.type = "logout";
		this.data = new LogOutMessageData(userId);
	}

	static class LogOutMessageData {
		String userId;

		LogOutMessageData(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
