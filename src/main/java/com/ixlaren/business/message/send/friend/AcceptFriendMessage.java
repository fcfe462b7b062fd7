/*
 * Sets the type and data fields inherited from BaseMessage in its constructor. The nested holder
 * keeps userId and exposes it only through a getter, so the body is fixed once built.
 */
package com.ixlaren.business.message.send.friend;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "acceptFriend" request with data {userId}.
 */
public class AcceptFriendMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public AcceptFriendMessage(String userId) {
		super();
		this.type = "acceptFriend";
		this.data = new AcceptFriendMessageData(userId);
	}

	static class AcceptFriendMessageData {
		String userId;

		AcceptFriendMessageData(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}
}
