/*
 * Fills the inherited type and data fields in its constructor by copying the four arguments into a
 * read-only holder. start and limit go out exactly as given, so a negative start or a zero limit
 * is not caught here. The two ids are likewise unchecked.
 */
package com.ixlaren.business.message.send.friendlyfactory;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "socialUser" request with data {corpId, id, start, limit}.
 */
public class QueryFriendlyFactoryUserMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public QueryFriendlyFactoryUserMessage(String corpId, String id, int start, int limit) {
		super();
		this.type = "socialUser";
		this.data = new QueryFriendlyFactoryUserMessageData(corpId, id, start, limit);
	}

	static class QueryFriendlyFactoryUserMessageData {
		String corpId;
		String id;
		int start;
		int limit;

		QueryFriendlyFactoryUserMessageData(String corpId, String id, int start, int limit) {
			this.corpId = corpId;
			this.id = id;
			this.start = start;
			this.limit = limit;
		}

		public String getCorpId() {
			return corpId;
		}

		public String getId() {
			return id;
		}

		public int getStart() {
			return start;
		}

		public int getLimit() {
			return limit;
		}
	}
}
