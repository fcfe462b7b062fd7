/*
 * Fills the inherited type and data fields in its constructor. The nested holder keeps the refused
 * user's id and the reason text, exposed only by getters. Null values pass on unchanged and no
 * check is made.
 */
package com.ixlaren.business.message.send.friend;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "refuseFriend" request with data {userId, reason}.
 */
public class RefuseFriendMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public RefuseFriendMessage(String userId, String reason) {
		super();
		this.type = "refuseFriend";
		this.data = new RefuseFriendMessageData(userId, reason);
	}

	static class RefuseFriendMessageData {
		String userId;
		String reason;

		RefuseFriendMessageData(String userId, String reason) {
			this.userId = userId;
			this.reason = reason;
		}

		public String getUserId() {
			return userId;
		}

		public String getReason() {
			return reason;
		}
	}
}
