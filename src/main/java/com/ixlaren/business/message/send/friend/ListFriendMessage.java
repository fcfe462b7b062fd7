/*
 * Fills the inherited type and data fields in its constructor, wrapping the md5 argument in a
 * read-only holder. The value goes out as given; no hashing or checking is done here.
 */
package com.ixlaren.business.message.send.friend;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "listFriend" request with data {md5}.
 */
public class ListFriendMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ListFriendMessage(String md5) {
		super();
		this.type = "listFriend";
		this.data = new ListFriendMessageData(md5);
	}

	static class ListFriendMessageData {
		String md5;

		ListFriendMessageData(String md5) {
			this.md5 = md5;
		}

		public String getMd5() {
			return md5;
		}
	}
}
