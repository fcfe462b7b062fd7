/*
 * A serializable row joining one userId to one departmentId, with the position held there and an
 * int sn, all stored as given.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * Links a user to a department with a position.
 */
public class DepartmentColleague implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String departmentId;
	private String position;
	/**
	 * Defaults to 0 when never set; nothing here orders rows by it.
	 */
	private int sn;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}
}
