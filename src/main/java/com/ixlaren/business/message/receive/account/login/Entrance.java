package com.ixlaren.business.message.receive.account.login;

import java.io.Serializable;

/**
 * One company of the user (a row of the Corporation table).
 */
public class Entrance implements Serializable {

	private static final long serialVersionUID = 1L;

	private String corpId;
	private String name;
	private String intro;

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
