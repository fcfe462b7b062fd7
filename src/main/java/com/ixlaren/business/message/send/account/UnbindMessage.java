package com.ixlaren.business.message.send.account;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "unbind" request with data {userId}.
 */
public class UnbindMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public UnbindMessage(String userId) {
		super();
		this.type = "unbind";
		this.data = new UnbindMessageData(userId);
	}

	static class UnbindMessageData {
		String userId;

		UnbindMessageData(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
