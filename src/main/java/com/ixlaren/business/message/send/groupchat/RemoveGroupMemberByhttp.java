/*
 * Turns a member-removal request into one request parameter: the group id and memberIds are
 * wrapped in a RemoveGroupMemberMessage, serialized to JSON, encoded with the user value key and
 * stored under "param".
 */
package com.ixlaren.business.message.send.groupchat;

import android.content.Context;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 删除群成员 RemoveGroupMemberByhttp.java
 * 
 */
public class RemoveGroupMemberByhttp extends BaseHttpMessage {
	public RemoveGroupMemberByhttp(Context context, String groupId,
			String memberIds) {
		super(context);
		// memberIds is a single string passed on as given; on any exception the stack trace is
		// printed and "param" is left unset.
		try {
			String msg = JsonUtil.getJsonStringByObject(new RemoveGroupMemberMessage(groupId, memberIds));
			msg = EncoderMessage.encode(msg, BusinessBroadcastUtils.USER_VALUE_KEY);
			params.put("param", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
