package com.ixlaren.business.message.receive.account.login;

import java.io.Serializable;

/**
 * The user's place in one department of a company.
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private String corpId;
	private String departmentId;
	private String name;
	private String position;
	private int sn;

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
