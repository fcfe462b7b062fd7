package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "listOnline" request with data {corpId}.
 */
public class ListOnlineMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ListOnlineMessage(String corpId) {
		super();
		this.type = "listOnline";
		this.data = new ListOnlineMessageData(corpId);
	}

	static class ListOnlineMessageData {
		String corpId;

		ListOnlineMessageData(String corpId) {
			this.corpId = corpId;
		}

		public String getCorpId() {
			return corpId;
		}
	}
}
