package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * The relation of a user to me (friend, frequent contact...).
 */
public class RelationColleague implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private int relation;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
