package com.ixlaren.business.message.receive.msg.unread;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * "unread": the unread counts per conversation, data [{id, count}]. The recent list takes the
 * counts and the screens are told.
 */
public class UnreadAction {

	public static void unreadMessage(Context context, String m_type, String m_code, JSON m_data,
			BaseReceiveMode mReceiveMode) {
		if (m_data instanceof JSONArray) {
			JSONArray array = (JSONArray) m_data;
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				String id = item.getString("id");
				for (RecentMessage message : LastMessageUtils.getInstance(context).getRecentMessages(context)) {
					if (id != null && id.equals(message.getUserId())) {
						message.setUnreadNum(item.getIntValue("count"));
					}
				}
			}
			LastMessageUtils.getInstance(context).setRecentMessages(context);
			LastMessageUtils.getInstance(context).sendBroadcastToUiRefresh(context);
		}
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	}
}
