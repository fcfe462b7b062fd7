/*
 * Holds a company's profile as flat String fields: names, industry, size, location, contacts,
 * descriptive text, four file ids, coordinates and a rows string. Every field is text and every
 * setter stores its argument unchanged. Numeric-looking values are therefore not parsed, and
 * nothing here checks formats or fills in defaults. Any field reads null until it is set.
 */
package com.ixlaren.business.message.receive.addressList.corporate;

import java.io.Serializable;

/**
 * A company's details at the CA server.
 */
public class CorporateInformation implements Serializable {

	/**
	 * Stays 1L so saved instances still read back after a String field is added.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String refDeptId;
	private String name;
	private String englishName;
	private String industry;
	/**
	 * A String, so the value is kept exactly as received, whether it is a number or a label.
	 */
	private String size;
	private String province;
	private String city;
	private String contacts;
	private String mobile;
	private String phone;
	private String email;
	private String website;
	private String introduction;
	private String businessScope;
	private String idCard;
	/**
	 * The four FileId fields hold ids as text only; this class neither fetches nor checks the
	 * files they refer to.
	 */
	private String logoFileId;
	private String frontViewFileId;
	private String backViewFileId;
	private String businessLicenseFileId;
	/**
	 * lat and lon are Strings, so converting them and handling null or malformed text falls to the
	 * caller. For example, "31.2" must pass through Double.parseDouble before it can be used in
	 * any arithmetic.
	 */
	private String lat;
	private String lon;
	/**
	 * rows sits beside the single-company fields as one String; nothing here parses it into nested
	 * objects.
	 */
	private String rows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefDeptId() {
		return refDeptId;
	}

	public void setRefDeptId(String refDeptId) {
		this.refDeptId = refDeptId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getLogoFileId() {
		return logoFileId;
	}

	public void setLogoFileId(String logoFileId) {
		this.logoFileId = logoFileId;
	}

	public String getFrontViewFileId() {
		return frontViewFileId;
	}

	public void setFrontViewFileId(String frontViewFileId) {
		this.frontViewFileId = frontViewFileId;
	}

	public String getBackViewFileId() {
		return backViewFileId;
	}

	public void setBackViewFileId(String backViewFileId) {
		this.backViewFileId = backViewFileId;
	}

	public String getBusinessLicenseFileId() {
		return businessLicenseFileId;
	}

	public void setBusinessLicenseFileId(String businessLicenseFileId) {
		this.businessLicenseFileId = businessLicenseFileId;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}
}
