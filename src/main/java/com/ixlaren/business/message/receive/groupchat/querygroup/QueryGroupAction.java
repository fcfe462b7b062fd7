/*
 * Handles a pushed group-query message on a pool thread: the payload is mapped to
 * ReceiveQueryGroupData, saved through ListGroupAction when it carries a non-blank group id, and
 * then broadcast as "queryGroup". A reply with m_type goes back over the socket once the save
 * succeeds, and a second reply using the message's own type is sent at the end of every run.
 */
package com.ixlaren.business.message.receive.groupchat.querygroup;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

public class QueryGroupAction {
	
	public static void QueryGroup(Context context,String m_type, String m_code , JSON m_data,final BaseReceiveMode mReceiveMode){
		Runnable runnable = new Runnable() {
			public void run() {
				JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
				ReceiveQueryGroupData mReceiveQueryGroupData = null;
				if(jsonobj!=null){
					mReceiveQueryGroupData = JSON.toJavaObject(jsonobj,ReceiveQueryGroupData.class);
				}
				if (mReceiveQueryGroupData != null && mReceiveQueryGroupData.getGroupId()!=null && mReceiveQueryGroupData.getGroupId().trim().length()>0) {
					boolean result = ListGroupAction.setDataToDatabase(mReceiveQueryGroupData);
					if(result){
						SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),m_type,mReceiveMode.getId());
					}
				}
				// Runs even when the payload was missing or had no usable group id, in which case
				// the broadcast carries null or the unsaved data.
				BusinessBroadcastUtils.sendBroadcast(context,"queryGroup",mReceiveQueryGroupData);
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(),mReceiveMode.getId());
			}
		};
		ThreadPoolUtils.execute(runnable);
	}
}
