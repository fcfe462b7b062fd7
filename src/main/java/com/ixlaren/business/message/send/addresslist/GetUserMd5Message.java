package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "getUserMd5" request with data {userId}.
 */
public class GetUserMd5Message extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public GetUserMd5Message(String userId) {
		super();
		this.type = "getUserMd5";
		this.data = new GetUserMd5MessageData(userId);
	}

	static class GetUserMd5MessageData {
		String userId;

		GetUserMd5MessageData(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
