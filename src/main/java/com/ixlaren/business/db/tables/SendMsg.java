package com.ixlaren.business.db.tables;

/**
 * Pairs a chat with a server message id. Strings default to null and type to 0, and no setter
 * checks its input.
 */
public class SendMsg {
	String chatId;
	String mesSvrId;
	int type;

	/**
	 * Gets chat id.
	 *
	 * @return the chat id
	 */
	public String getChatId() {
		return chatId;
	}

	/**
	 * Sets chat id.
	 *
	 * @param chatId the chat id
	 */
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * Gets mes svr id.
	 *
	 * @return the mes svr id
	 */
	public String getMesSvrId() {
		return mesSvrId;
	}

	/**
	 * Sets mes svr id.
	 *
	 * @param mesSvrId the mes svr id
	 */
	public void setMesSvrId(String mesSvrId) {
		this.mesSvrId = mesSvrId;
	}

	/**
	 * Gets type.
	 *
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets type.
	 *
	 * @param type the type
	 */
	public void setType(int type) {
		this.type = type;
	}
}
