/*
 * Carries the industries as a single unparsed String; getIndustry returns null until setIndustry
 * is called.
 */
package com.ixlaren.business.message.receive.account.register.industry;

import java.io.Serializable;

/**
 * The industries, as JSON text.
 */
public class IndustryResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String industry;

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}
}
