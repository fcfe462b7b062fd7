/*
 * Holds one company's summary as flat Strings keyed by corpId; setters store values unchanged and
 * any field is null until set.
 */
package com.ixlaren.business.message.receive.corporationgroup;

import java.io.Serializable;

/**
 * A company of the same group of companies.
 */
public class ReceiveCorporationGropData implements Serializable {

	/**
	 * Stays 1L so saved instances still read back after a field is added.
	 */
	private static final long serialVersionUID = 1L;

	private String corpId;
	private String name;
	/**
	 * Only text here; nothing in this class loads or checks what it refers to.
	 */
	private String logo;
	private String industry;
	/**
	 * A String, so numbers and labels alike are kept exactly as received.
	 */
	private String size;
	private String city;
	private String contact;
	private String phone;
	private String email;
	private String website;
	/**
	 * Free text rather than an enum, so any value is accepted and comparisons against it are
	 * string comparisons.
	 */
	private String status;

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
