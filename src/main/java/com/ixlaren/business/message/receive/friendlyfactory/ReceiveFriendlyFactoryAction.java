/*
 * Routes a friendly-factory reply by code. A null code does nothing. "0000" is checked on a pool
 * thread and broadcast only when its data object holds a "list" array. Any other code is broadcast
 * at once on the calling thread.
 */
package com.ixlaren.business.message.receive.friendlyfactory;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;

public class ReceiveFriendlyFactoryAction {
	static String TAG = ReceiveFriendlyFactoryAction.class.getSimpleName();

	public static void ReceiveFriendlyFactory(final Context context,
			final String m_type, String m_code, String msg,
			final BaseReceiveMode mBaseReceiveMode) {
		if (m_code != null) {
			if (m_code.equals("0000")) {
				ThreadPoolUtils.execute(new Runnable() {

					@Override
					public void run() {
						JSONObject jsonobj = (JSONObject) mBaseReceiveMode
								.getData();
						// A missing "list" key gives null here, so that reply is dropped without
						// any broadcast.
						JSONArray list = jsonobj.getJSONArray("list");
						if (list != null) {
							BusinessBroadcastUtils.sendBroadcast(context,
									m_type, mBaseReceiveMode);
						}
					}
				});
			} else {
				BusinessBroadcastUtils.sendBroadcast(context, m_type,
						mBaseReceiveMode);
			}

		}

	}


}
