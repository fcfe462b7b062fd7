/*
 * Turns a friendly-factory list query into one request parameter: corpId, start and limit are
 * wrapped in a QueryFriendlyFactoryMessage, serialized to JSON, encoded with the user value key
 * and stored under "param".
 */
package com.ixlaren.business.message.send.friendlyfactory;

import android.content.Context;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

public class QueryFriendlyFactoryListByHttp extends BaseHttpMessage {

	public QueryFriendlyFactoryListByHttp(Context context,String corpId, int start, int limit) {
		super(context);
		// On any exception the stack trace is printed and "param" is not put.
		try {
			String msg = JsonUtil.getJsonStringByObject(new QueryFriendlyFactoryMessage(corpId, start, limit));
			msg = EncoderMessage.encode(msg, BusinessBroadcastUtils.USER_VALUE_KEY);
			params.put("param", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
