package com.ixlaren.business.message.send.addresslist.usermeg;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON body of a remove-users request.
 */
public class DeleteEntranceUsersData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> userIds;

	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}
}
