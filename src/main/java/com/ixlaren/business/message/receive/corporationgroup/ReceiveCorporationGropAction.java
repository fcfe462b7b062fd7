/*
 * Passes a received group-list reply on to the app as a broadcast keyed by the message type. A
 * success code is broadcast from a pool thread, and only when the payload has a list. Any other
 * non-null code is broadcast at once on the caller's thread, and a null code is dropped.
 */
package com.ixlaren.business.message.receive.corporationgroup;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 接收普通群组列表
 */
public class ReceiveCorporationGropAction {
	static String TAG = ReceiveCorporationGropAction.class.getSimpleName(); 
	public static void ReceiveCorporationGrop(final Context context,final String m_type,
																final String m_code,String msg,
																final BaseReceiveMode mBaseReceiveMode)
	{
		if (m_code != null)
		{
			if (m_code.equals("0000"))
			{
				Runnable runnable = new Runnable() {						
					@Override
					public void run() 
					{
						// A null payload, or one with no "list" array, ends the task without a
						// broadcast.
						JSONObject jsonobj = (JSONObject) mBaseReceiveMode.getData();
						if(jsonobj!=null)
						{
							JSONArray list = jsonobj.getJSONArray("list");
							if(list!=null)
							{
								BusinessBroadcastUtils.sendBroadcast(context, m_type, mBaseReceiveMode);
							}
						}
					}
				};
				
				ThreadPoolUtils.execute(runnable);
			}
			else
			{
				// Failure replies are not checked for a list, so listeners also get error codes
				// under the same type.
				BusinessBroadcastUtils.sendBroadcast(context, m_type, mBaseReceiveMode);
			}
		}
	}	
}
