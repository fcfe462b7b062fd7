package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "getOrganMd5" request with data {id}.
 */
public class GetOrganMd5Message extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public GetOrganMd5Message(String id) {
		super();
		this.type = "getOrganMd5";
		this.data = new GetOrganMd5MessageData(id);
	}

	static class GetOrganMd5MessageData {
		String id;

		GetOrganMd5MessageData(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
