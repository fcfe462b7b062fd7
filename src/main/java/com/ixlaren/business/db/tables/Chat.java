/*
 * A plain serializable holder for one stored message. It carries local and server ids, the text,
 * the time, and integer status, fileStatus, type, des and isContinuity values, all moved only
 * through getters and setters.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * One chat message, a row of the per-conversation table Chat_&lt;targetId&gt;.
 */
public class Chat implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * mesLocalId and mesSvrID are stored independently; nothing here links or checks them.
	 */
	private String mesLocalId;
	private String mesSvrID;
	private String message;
	/**
	 * The time is kept as text and is not parsed here.
	 */
	private String time;
	/**
	 * These integer values are stored as given, with no range check.
	 */
	private int status;
	private int fileStatus;
	private int type;
	private int des;
	private int isContinuity;

	public String getMesLocalId() {
		return mesLocalId;
	}

	public void setMesLocalId(String mesLocalId) {
		this.mesLocalId = mesLocalId;
	}

	public String getMesSvrID() {
		return mesSvrID;
	}

	public void setMesSvrID(String mesSvrID) {
		this.mesSvrID = mesSvrID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(int fileStatus) {
		this.fileStatus = fileStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDes() {
		return des;
	}

	public void setDes(int des) {
		this.des = des;
	}

	public int getIsContinuity() {
		return isContinuity;
	}

	public void setIsContinuity(int isContinuity) {
		this.isContinuity = isContinuity;
	}
}
