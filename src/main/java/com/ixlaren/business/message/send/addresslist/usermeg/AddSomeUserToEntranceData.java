/*
 * Serializable holder for a batch of users; UserMeg.sendAddSomeUserToEntrance fills it and posts
 * it as the JSON request body.
 */
package com.ixlaren.business.message.send.addresslist.usermeg;

import com.ixlaren.business.message.base.UserInfo;

import java.io.Serializable;
import java.util.List;

public class AddSomeUserToEntranceData implements Serializable {
	private static final long serialVersionUID = -6030091622266167671L;
	private List<UserInfo> mSomeUserInfo = null;

	public List<UserInfo> getmSomeUserInfo() {
		return mSomeUserInfo;
	}

	public void setmSomeUserInfo(List<UserInfo> mSomeUserInfo) {
		this.mSomeUserInfo = mSomeUserInfo;
	}
	
}
