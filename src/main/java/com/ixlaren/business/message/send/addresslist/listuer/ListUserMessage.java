/*
 * Builds a listUser message whose data is a ListUserData made from the five constructor arguments,
 * passed in order.
 */
package com.ixlaren.business.message.send.addresslist.listuer;

import com.ixlaren.business.message.base.BaseMessage;

public class ListUserMessage extends BaseMessage {

	public ListUserMessage(String md5,String corpId, String departmentId, boolean isZipResult,int level) {
		this.type = "listUser";
		this.data = new ListUserData(md5,corpId, departmentId, isZipResult,level);
	}

}
