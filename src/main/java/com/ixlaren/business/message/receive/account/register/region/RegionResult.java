/*
 * Carries the regions as one unparsed String; getRegion returns null until setRegion is called.
 */
package com.ixlaren.business.message.receive.account.register.region;

import java.io.Serializable;

/**
 * The regions, as JSON text.
 */
public class RegionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String region;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
