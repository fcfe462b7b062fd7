/*
 * Holds one join request as plain Strings; each setter stores its argument unchanged and nothing
 * here parses or validates any field.
 */
package com.ixlaren.business.message.receive.addressList.corporate;

import java.io.Serializable;

/**
 * One request to join a company.
 */
public class ApplyJoinCompanyMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String userName;
	private String companyName;
	private String content;
	/**
	 * Kept as the text received, with no date type or format enforced, so any comparison or
	 * formatting is left to the reader.
	 */
	private String createTime;
	/**
	 * A free String rather than an enum: any value the sender uses is accepted, and checks against
	 * it are string comparisons.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
