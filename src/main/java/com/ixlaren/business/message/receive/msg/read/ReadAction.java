package com.ixlaren.business.message.receive.msg.read;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.db.util.SendSocketMsgUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * "read": the answer to our own read report (the kept copy is no longer resent), or the server
 * telling that a conversation {id, type, toId} was read on another device of this user (its
 * unread count is cleared).
 */
public class ReadAction {

	public static void read(Context context, String m_type, String m_code, JSON m_data,
			BaseReceiveMode mReceiveMode) {
		if ("response".equals(mReceiveMode.getAction())) {
			SendSocketMsgUtil.deleteSendSocketMsg(mReceiveMode.getId());
			return;
		}
		if (m_data instanceof JSONObject) {
			String id = ((JSONObject) m_data).getString("id");
			boolean changed = false;
			for (RecentMessage message : LastMessageUtils.getInstance(context).getRecentMessages(context)) {
				if (id != null && id.equals(message.getUserId()) && message.getUnreadNum() > 0) {
					message.setUnreadNum(0);
					changed = true;
				}
			}
			if (changed) {
				LastMessageUtils.getInstance(context).setRecentMessages(context);
			}
		}
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), m_type, mReceiveMode.getId());
	}
}
