/*
 * Fills the inherited type and data fields in its constructor. The nested holder keeps only the
 * userId, exposed by a getter, and nothing checks it.
 */
package com.ixlaren.business.message.send.friend;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "removeFriend" request with data {userId}.
 */
public class RemoveFriendMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public RemoveFriendMessage(String userId) {
		super();
		this.type = "removeFriend";
		this.data = new RemoveFriendMessageData(userId);
	}

	static class RemoveFriendMessageData {
		String userId;

		RemoveFriendMessageData(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
