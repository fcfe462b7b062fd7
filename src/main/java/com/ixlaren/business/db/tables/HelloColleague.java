package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A friend request (sent or received).
 */
public class HelloColleague implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mesSvrId;
	private String targetId;
	private String targetName;
	private String message;
	private String createTime;
	private int status;
	private int des;

	public String getMesSvrId() {
		return mesSvrId;
	}

	public void setMesSvrId(String mesSvrId) {
		this.mesSvrId = mesSvrId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDes() {
		return des;
	}

	public void setDes(int des) {
		this.des = des;
	}
}
