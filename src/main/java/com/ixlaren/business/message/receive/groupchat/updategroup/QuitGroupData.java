/*
 * Holds the fields of a quit-group push as mapped from JSON by RemoveGroupAction: group id, push
 * id, memberMd5, the user who left and the time.
 */
package com.ixlaren.business.message.receive.groupchat.updategroup;

import java.io.Serializable;

public class QuitGroupData implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Fields start as empty strings, so any the parsed data leaves unset read as "" rather than
	 * null.
	 */
	private String groupId="";
	private String id="";
	private String memberMd5="";
	private String quitUserId="";
	private String time="";

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberMd5() {
		return memberMd5;
	}

	public void setMemberMd5(String memberMd5) {
		this.memberMd5 = memberMd5;
	}

	public String getQuitUserId() {
		return quitUserId;
	}

	public void setQuitUserId(String quitUserId) {
		this.quitUserId = quitUserId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
