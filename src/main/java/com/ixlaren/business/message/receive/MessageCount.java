package com.ixlaren.business.message.receive;

import com.ixlaren.business.message.enums.MessageEnum;

import java.io.Serializable;

/**
 * An unread count of one kind, broadcast to the screens that show badges.
 */
public class MessageCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private int readCount;
	private MessageEnum.MESSAGE_COUNT_TYPE messagetype;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public MessageEnum.MESSAGE_COUNT_TYPE getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(MessageEnum.MESSAGE_COUNT_TYPE messagetype) {
		this.messagetype = messagetype;
	}
}
