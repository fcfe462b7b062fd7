/*
 * Wraps a listUser message for HTTP: the message becomes a JSON string, is encoded with
 * BusinessBroadcastUtils.USER_VALUE_KEY and is stored under the param key of the inherited params
 * map.
 */
package com.ixlaren.business.message.send.addresslist.listuer;

import android.content.Context;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;
import com.ixlaren.business.message.coder.EncoderMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

public class ListUserMessageByHttp extends BaseHttpMessage {

	public ListUserMessageByHttp(Context context,String md5,String corpId, String departmentId, boolean isZipResult,int level) {
		super(context);
		// A failure in serializing or encoding is printed and swallowed, so the object is still
		// built but has no param entry.
		try {
			String listuserdata = JsonUtil.getJsonStringByObject(new ListUserMessage(md5,corpId, departmentId, isZipResult,level));
			listuserdata = EncoderMessage.encode(listuserdata,BusinessBroadcastUtils.USER_VALUE_KEY);
			params.put("param", listuserdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
