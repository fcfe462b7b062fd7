package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "getUser" request with data {userId, md5}.
 */
public class GetUserMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public GetUserMessage(String userId, String md5) {
		super();
		this.type = "getUser";
		this.data = new GetUserMessageData(userId, md5);
	}

	static class GetUserMessageData {
		String userId;
		String md5;

		GetUserMessageData(String userId, String md5) {
			this.userId = userId;
			this.md5 = md5;
		}

		public String getUserId() {
			return userId;
		}

		public String getMd5() {
			return md5;
		}
	}
}
