/*
 * Search reply body whose companies field holds the joinable companies as an unparsed JSON string,
 * decoded later by SearchCompanyAction.
 */
package com.ixlaren.business.message.receive.account.register.company;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * 搜索企业
 */
public class SearchCompnyResult extends BaseReceiveMode {
    private static final long serialVersionUID = 1L;
    private String            companies;

    public String getCompanies() {
	return companies;
    }

    public void setCompanies(String companies) {
	this.companies = companies;
    }
}
