/*
 * Fills the inherited type and data fields in its constructor by copying five arguments into a
 * read-only holder. The group id selects the group, while ownerId and name are passed along as
 * further filter values. start and limit go out unchanged, so any range rules are left to the
 * receiver.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "listGroupFile" request with data {groupId, ownerId, name, start, limit}.
 */
public class ListGroupFileMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Argument order matters: the three strings come before the two ints, and swapping ownerId and
	 * name compiles silently because both are String.
	 */
	public ListGroupFileMessage(String groupId, String ownerId, String name, int start, int limit) {
		super();
		this.type = "listGroupFile";
		this.data = new ListGroupFileMessageData(groupId, ownerId, name, start, limit);
	}

	static class ListGroupFileMessageData {
		String groupId;
		String ownerId;
		String name;
		int start;
		int limit;

		ListGroupFileMessageData(String groupId, String ownerId, String name, int start, int limit) {
			this.groupId = groupId;
			this.ownerId = ownerId;
			this.name = name;
			this.start = start;
			this.limit = limit;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getOwnerId() {
			return ownerId;
		}

		public String getName() {
			return name;
		}

		public int getStart() {
			return start;
		}

		public int getLimit() {
			return limit;
		}
	}
}
