/*
 * Fills the inherited type and data fields in its constructor. The nested holder keeps the target
 * userId and the accompanying msg text, read through getters only. Null values are passed on
 * unchanged.
 */
package com.ixlaren.business.message.send.friend;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "addFriend" request with data {userId, msg}.
 */
public class AddFriendMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public AddFriendMessage(String userId, String msg) {
		super();
		this.type = "addFriend";
		this.data = new AddFriendMessageData(userId, msg);
	}

	static class AddFriendMessageData {
		String userId;
		String msg;

		AddFriendMessageData(String userId, String msg) {
			this.userId = userId;
			this.msg = msg;
		}

		public String getUserId() {
			return userId;
		}

		public String getMsg() {
			return msg;
		}
	}
}
