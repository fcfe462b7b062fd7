/*
 * Handles the HTTP answer to a group query, where mReceiveMode holds the answer and
 * mBackBaseReceiveMode the request that was sent. A "0000" code maps the answer to
 * ReceiveQueryGroupData, saves it and broadcasts "queryGroup". Any other code, or a null code with
 * no answer data, broadcasts the delete-message event with the requested group id. No socket reply
 * is sent on any path.
 */
package com.ixlaren.business.message.receive.groupchat.querygroup;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.util.BusinessBroadcastUtils;

public class QueryGroupHttpAction {
	
	public static void QueryGroupHttp(Context mcontext, String type, String code, String msg, BaseReceiveMode mReceiveMode, BaseReceiveMode mBackBaseReceiveMode) {
		String groupId = null;
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		if (mBackBaseReceiveMode != null) {
			JSONObject backJsonobj = (JSONObject) mBackBaseReceiveMode.getData();
			if (backJsonobj != null) {
				// Taken from the request rather than the answer, so it is known even when the
				// answer has no data.
				groupId = backJsonobj.getString("groupId");
			}
		}
		if (code != null) {
			if (code.equals("0000")) {
				jsonobj = (JSONObject) mReceiveMode.getData();
				ReceiveQueryGroupData mReceiveQueryGroupData = null;
				if(jsonobj!=null){
					mReceiveQueryGroupData = JSON.toJavaObject(jsonobj,ReceiveQueryGroupData.class);
				}
				if (mReceiveQueryGroupData!=null && mReceiveQueryGroupData.getGroupId()!=null && mReceiveQueryGroupData.getGroupId().trim().length()>0){
					// The broadcast follows only a successful save; a null or blank group id means
					// nothing is saved or broadcast.
					boolean result = ListGroupAction.setDataToDatabase(mReceiveQueryGroupData);
					if(result){
						BusinessBroadcastUtils.sendBroadcast(mcontext,"queryGroup",mReceiveQueryGroupData);
					}
				}
			}else{
				if(!StringUtils.isEmpty(groupId)){
					BusinessBroadcastUtils.sendBroadcast(mcontext,MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue(),groupId);
				}
			}
		}else{
			if (jsonobj == null) {
				if(!StringUtils.isEmpty(groupId)){
					BusinessBroadcastUtils.sendBroadcast(mcontext,MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue(),groupId);
				}
			}
		}
	}
}
