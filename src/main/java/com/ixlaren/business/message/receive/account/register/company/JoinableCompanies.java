/*
 * Pairs a page count with that page's rows, kept as one unparsed String rather than a list, so
 * readers decode rows themselves; pageTotal reads 0 when it was never set.
 */
package com.ixlaren.business.message.receive.account.register.company;

import java.io.Serializable;

/**
 * One page of companies found by a search.
 */
public class JoinableCompanies implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageTotal;
	private String rows;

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
