package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "listLastContact" request with data {fromTime}.
 */
public class ListLastContactMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ListLastContactMessage(String fromTime) {
		super();
		this.type = "listLastContact";
		this.data = new ListLastContactMessageData(fromTime);
	}

	static class ListLastContactMessageData {
		String fromTime;

		ListLastContactMessageData(String fromTime) {
			this.fromTime = fromTime;
		}

		public String getFromTime() {
			return fromTime;
		}
	}
}
