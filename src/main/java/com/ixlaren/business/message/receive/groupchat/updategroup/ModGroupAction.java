/*
 * Handles group-change messages: a modification result or push, and a group settings push.
 * Messages carrying a code are rebroadcast as "modGroup" and answered. A push without a code is
 * mapped to ReceiveQueryGroupData and broadcast as the item-name update event. Settings pushes are
 * saved through ListGroupAction and trigger a group-list reload.
 */
package com.ixlaren.business.message.receive.groupchat.updategroup;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

public class ModGroupAction {
	public static void ModGroup(Context context,String m_type, String m_code , JSON m_data,BaseReceiveMode mReceiveMode){
		if(m_code !=null){
			// Both branches take the same steps; the code travels with the broadcast mode.
			if(m_code.equals("0000")){
				BusinessBroadcastUtils.sendBroadcast(context,"modGroup",mReceiveMode);
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),m_type,mReceiveMode.getId());
			}else{
				BusinessBroadcastUtils.sendBroadcast(context,"modGroup",mReceiveMode);
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),m_type,mReceiveMode.getId());
			}
		}else{
			JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
			ReceiveQueryGroupData mReceiveQueryGroupData = JSON.toJavaObject(jsonobj,ReceiveQueryGroupData.class);
			// Without data nothing is broadcast and no reply is sent.
			if(jsonobj!=null){
				BusinessBroadcastUtils.sendBroadcast(context,MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME.getStringValue(),mReceiveQueryGroupData);
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),m_type,mReceiveMode.getId());
			}
		}
	}
	/**
	 * Saves and broadcasts whatever m_data parses to, without checking the save result, and sends
	 * no socket reply.
	 */
	public static void SetGroup(Context context,String m_type, String m_code , JSON m_data,BaseReceiveMode mReceiveMode){
		ReceiveQueryGroupData mReceiveQueryGroupData = JSON.parseObject(m_data.toString(), ReceiveQueryGroupData.class);
		ListGroupAction.setDataToDatabase(mReceiveQueryGroupData);
		BusinessBroadcastUtils.sendBroadcast(context,"setGroup",mReceiveMode);
		BusinessBroadcastUtils.sendBroadcast(context, MessageEnum.GroupMent.RELOAD_GROUP_lIST.getStringValue(),null);
	}
}
