package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "searchGroupUser" request with data {groupId, key, start, limit}.
 */
public class SearchGroupUserMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public SearchGroupUserMessage(String groupId, String key, int start, int limit) {
		super();
		this.type = "searchGroupUser";
		this.data = new SearchGroupUserMessageData(groupId, key, start, limit);
	}

	static class SearchGroupUserMessageData {
		String groupId;
		String key;
		int start;
		int limit;

		SearchGroupUserMessageData(String groupId, String key, int start, int limit) {
			this.groupId = groupId;
			this.key = key;
			this.start = start;
			this.limit = limit;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getKey() {
			return key;
		}

		public int getStart() {
			return start;
		}

		public int getLimit() {
			return limit;
		}
	}
}
