/*
 * Fills the inherited type and data fields in its constructor, copying the group id, new name and
 * intro into a read-only holder. Null values are sent as given, since this class neither checks
 * nor drops them.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "modGroup" request with data {groupId, name, intro}.
 */
public class ModGroupMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ModGroupMessage(String groupId, String name, String intro) {
		super();
		this.type = "modGroup";
		this.data = new ModGroupMessageData(groupId, name, intro);
	}

	static class ModGroupMessageData {
		String groupId;
		String name;
		String intro;

		ModGroupMessageData(String groupId, String name, String intro) {
			this.groupId = groupId;
			this.name = name;
			this.intro = intro;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getName() {
			return name;
		}

		public String getIntro() {
			return intro;
		}
	}
}
