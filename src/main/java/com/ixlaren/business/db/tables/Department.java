/*
 * A serializable department record: its own id, the corpId of its company, a parentId, a name, an
 * md5 and an int sort key, each set and read as given.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A department of a company.
 */
public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentId;
	private String corpId;
	/**
	 * Held as a plain string; nothing here checks that it names another stored department.
	 */
	private String parentId;
	private String name;
	private String md5;
	/**
	 * Defaults to 0 when never set; any int is accepted.
	 */
	private int sort;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
