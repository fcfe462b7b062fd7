/*
 * A serializable company record (id, name, intro) that can be copied with clone.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A company the user belongs to.
 */
public class Corporation implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * A shallow field copy: the fields are Strings, which cannot change, so setting one on the
	 * copy leaves the original as it was.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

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
