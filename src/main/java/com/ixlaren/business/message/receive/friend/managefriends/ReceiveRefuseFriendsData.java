/*
 * Holds the refusing userId, a time and a reason as Strings; time is not parsed, and reason reads
 * null when none was set.
 */
package com.ixlaren.business.message.receive.friend.managefriends;

import java.io.Serializable;

/**
 * The data of a refuseFriend message.
 */
public class ReceiveRefuseFriendsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String time;
	private String reason;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
