/*
 * Turns a group query into one request parameter: the group id and three md5 strings are wrapped
 * in a QueryGroupMessage, serialized to JSON, encoded with the user value key and stored under
 * "param".
 */
package com.ixlaren.business.message.send.groupchat;

import android.content.Context;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 获取群聊的消息 QueryGroupByHttp.java
 * 
 */
public class QueryGroupByHttp extends BaseHttpMessage {

	public QueryGroupByHttp(Context context, String groupId, String md5, String memberMd5, String headMd5) {
		super(context);
		// If any step throws, the stack trace is printed and "param" is never put.
		try {
			String msg = JsonUtil.getJsonStringByObject(new QueryGroupMessage(groupId, md5, memberMd5, headMd5));
			msg = EncoderMessage.encode(msg, BusinessBroadcastUtils.USER_VALUE_KEY);
			params.put("param", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
