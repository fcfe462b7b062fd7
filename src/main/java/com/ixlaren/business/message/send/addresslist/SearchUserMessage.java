package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "searchUser" request with data {key, all, limit}.
 */
public class SearchUserMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public SearchUserMessage(String key, boolean all, int limit) {
		super();
		this.type = "searchUser";
		this.data = new SearchUserMessageData(key, all, limit);
	}

	static class SearchUserMessageData {
		String key;
		boolean all;
		int limit;

		SearchUserMessageData(String key, boolean all, int limit) {
			this.key = key;
			this.all = all;
			this.limit = limit;
		}

		public String getKey() {
			return key;
		}

		public boolean isAll() {
			return all;
		}

		public int getLimit() {
			return limit;
		}
	}
}
