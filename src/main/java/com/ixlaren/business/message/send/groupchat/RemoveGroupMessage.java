/*
 * Fills the inherited type and data fields in its constructor. The nested holder keeps only the
 * group id, exposed by a getter and unchecked.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "removeGroup" request with data {groupId}.
 */
public class RemoveGroupMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public RemoveGroupMessage(String groupId) {
		super();
		this.type = "removeGroup";
		this.data = new RemoveGroupMessageData(groupId);
	}

	static class RemoveGroupMessageData {
		String groupId;

		RemoveGroupMessageData(String groupId) {
			this.groupId = groupId;
		}

		public String getGroupId() {
			return groupId;
		}
	}
}
