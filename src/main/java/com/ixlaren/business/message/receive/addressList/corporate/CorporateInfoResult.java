package com.ixlaren.business.message.receive.addressList.corporate;

import java.io.Serializable;

/**
 * The data of a company reply: one company or a list, as JSON text.
 */
public class CorporateInfoResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String company;
	private String companies;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanies() {
		return companies;
	}

	public void setCompanies(String companies) {
		this.companies = companies;
	}
}
