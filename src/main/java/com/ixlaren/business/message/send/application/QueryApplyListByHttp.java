/*
 * Passes the context to the base HTTP message and adds no request parameter of its own.
 */
package com.ixlaren.business.message.send.application;

import android.content.Context;

import com.ixlaren.business.message.base.BaseHttpMessage;

public class QueryApplyListByHttp extends BaseHttpMessage {

	public QueryApplyListByHttp(Context mContext) {
		super(mContext);
	}

}
