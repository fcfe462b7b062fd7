/*
 * Plain holder for one search hit; each setter stores its value unchecked and each String field is
 * null until set.
 */
package com.ixlaren.business.message.receive.account.register.company;

import java.io.Serializable;

/**
 * A company the user may ask to join.
 */
public class JoinableCompany implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String refDeptId;
	/**
	 * Defaults to false, so isCanJoined returns false for a company whose flag was never set.
	 */
	private boolean canJoined;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRefDeptId() {
		return refDeptId;
	}

	public void setRefDeptId(String refDeptId) {
		this.refDeptId = refDeptId;
	}

	public boolean isCanJoined() {
		return canJoined;
	}

	public void setCanJoined(boolean canJoined) {
		this.canJoined = canJoined;
	}
}
