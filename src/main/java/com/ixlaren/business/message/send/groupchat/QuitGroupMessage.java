/*
 * Fills the inherited type and data fields in its constructor. The nested holder keeps only the
 * group id, exposed by a getter and unchecked.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "quitGroup" request with data {groupId}.
 */
public class QuitGroupMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public QuitGroupMessage(String groupId) {
		super();
		this.type = "quitGroup";
		this.data = new QuitGroupMessageData(groupId);
	}

	static class QuitGroupMessageData {
		String groupId;

		QuitGroupMessageData(String groupId) {
			this.groupId = groupId;
		}

		public String getGroupId() {
			return groupId;
		}
	}
}
