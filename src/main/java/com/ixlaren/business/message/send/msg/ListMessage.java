package com.ixlaren.business.message.send.msg;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * Asks for the messages of one conversation: {type:"listMessage", data:{id, type, ack, read,
 * both, order, fromId, toId, limit, md5}}. id is the other user's or the group's id, type
 * "user" or "group"; fromId/toId bound the range by message id.
 */
public class ListMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ListMessage(String id, String type, boolean ack, boolean read, boolean both,
			String order, String fromId, String toId, int limit, String md5) {
		super();
		this.type = "listMessage";
		this.data = new ListMessageData(id, type, ack, read, both, order, fromId, toId, limit, md5);
	}

	/** 同步消息：不确认，不标记已读 */
	public ListMessage(String id, String type, boolean both, String order, String fromId,
			String toId, int limit, String md5) {
		this(id, type, false, false, both, order, fromId, toId, limit, md5);
	}

	static class ListMessageData {
		String id;
		String type;
		boolean ack;
		boolean read;
		boolean both;
		String order;
		String fromId;
		String toId;
		int limit;
		String md5;

		ListMessageData(String id, String type, boolean ack, boolean read, boolean both,
				String order, String fromId, String toId, int limit, String md5) {
			this.id = id;
			this.type = type;
			this.ack = ack;
			this.read = read;
			this.both = both;
			this.order = order;
			this.fromId = fromId;
			this.toId = toId;
			this.limit = limit;
			this.md5 = md5;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public boolean isAck() {
			return ack;
		}

		public boolean isRead() {
			return read;
		}

		public boolean isBoth() {
			return both;
		}

		public String getOrder() {
			return order;
		}

		public String getFromId() {
			return fromId;
		}

		public String getToId() {
			return toId;
		}

		public int getLimit() {
			return limit;
		}

		public String getMd5() {
			return md5;
		}
	}
}
