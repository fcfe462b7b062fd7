/*
 * Turns a corporation-group query into one request parameter: the arguments are wrapped in a
 * QueryCorporationGroupMessage, serialized to JSON, encoded with the user value key and stored
 * under "param".
 */
package com.ixlaren.business.message.send.corporationgroup;

import android.content.Context;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

public class QueryCorporationGroupByHttp extends BaseHttpMessage {

	public QueryCorporationGroupByHttp(Context context, String corpId, boolean root, int start, int limit) {
		super(context);
		// If serialization or encoding throws, the stack trace is printed and "param" is never
		// put, so the request is built without it.
		try {
			String msg = JsonUtil.getJsonStringByObject(new QueryCorporationGroupMessage(corpId, root, start, limit));
			msg = EncoderMessage.encode(msg, BusinessBroadcastUtils.USER_VALUE_KEY);
			params.put("param", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
