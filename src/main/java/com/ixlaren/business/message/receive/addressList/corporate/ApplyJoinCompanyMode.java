/*
 * Combines a company's id, name and refDeptId with one page of its join requests; rows is a single
 * String rather than a typed list, so callers decode it themselves.
 */
package com.ixlaren.business.message.receive.addressList.corporate;

import java.io.Serializable;

/**
 * One page of join requests.
 */
public class ApplyJoinCompanyMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String refDeptId;
	/**
	 * Reads 0 when never set; being an int, it cannot hold a non-numeric value.
	 */
	private int pageTotal;
	private String rows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}
}
