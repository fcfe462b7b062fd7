package com.ixlaren.business.message.receive.msg;

import java.io.Serializable;

/**
 * The data of a "modHead" message: a user's new head image.
 */
public class ModHeadData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String headImg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
