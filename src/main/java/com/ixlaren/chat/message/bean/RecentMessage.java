/*
 * Extends the chat message entity with what a recent-list entry needs beyond the message itself:
 * the server message id, an unread count, a prompt flag with its position and user, and a pin
 * time. All of these are plain fields with getters and setters and no checks.
 */
package com.ixlaren.chat.message.bean;

import com.android.miracle.chat.entity.ChatMessageEntity;

/**
 * An entry of the recent-conversation list: the last message of a conversation (userId is the
 * conversation's id) with its unread count, draft and pinning.
 */
public class RecentMessage extends ChatMessageEntity {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private int unreadNum;
	private boolean prompt;
	/**
	 * Starts at -1 rather than 0, so an entry never given a position can be told apart from one at
	 * position 0.
	 */
	private int promptPosition = -1;
	private String promptUserId;
	private String promptUserName;
	/** 会话置顶的时间（毫秒），置顶的会话显示它 */
	private long temptime;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	public boolean isPrompt() {
		return prompt;
	}

	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}

	public int getPromptPosition() {
		return promptPosition;
	}

	public void setPromptPosition(int promptPosition) {
		this.promptPosition = promptPosition;
	}

	public String getPromptUserId() {
		return promptUserId;
	}

	public void setPromptUserId(String promptUserId) {
		this.promptUserId = promptUserId;
	}

	public String getPromptUserName() {
		return promptUserName;
	}

	public void setPromptUserName(String promptUserName) {
		this.promptUserName = promptUserName;
	}

	public long getTemptime() {
		return temptime;
	}

	public void setTemptime(long temptime) {
		this.temptime = temptime;
	}
}
