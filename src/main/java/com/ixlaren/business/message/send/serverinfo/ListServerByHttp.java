/*
 * Builds an HTTP request whose only parameter, "param", is the plain, unencoded JSON of a
 * ListServerMessage built from the given MD5.
 */
package com.ixlaren.business.message.send.serverinfo;

import com.android.miracle.app.util.string.JsonUtil;
import com.ixlaren.business.message.base.BaseHttpMessage;

public class ListServerByHttp extends BaseHttpMessage
{

	public ListServerByHttp(String params_md5)
	{
		ListServerMessage mListServerMessage = new ListServerMessage(params_md5);
		String param = JsonUtil.getJsonStringByObject(mListServerMessage);
		// Clearing first makes "param" the sole entry in params.
		this.params.clear();
		this.params.put("param", param);
	}
}
