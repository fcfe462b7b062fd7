package com.ixlaren.chat.message.util;

import android.content.Context;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.message.LastMessageUtils;

import java.util.List;

/**
 * Turns a chat message into the recent-conversation entry of its conversation.
 */
public class RecentMsgTransformUtils {

	/** 会话中累积的消息：以最后一条作为会话记录 */
	public static RecentMessage chatMessageToRecentMsg(Context context, List<ChatMessageEntity> entities,
			boolean showUnread) {
		if (entities == null || entities.isEmpty()) {
			return null;
		}
		return chatMessageToRecentMsg(context, entities.get(entities.size() - 1), showUnread);
	}

	/**
	 * The entry's userId is the conversation's id: the sender (or group) for a received message,
	 * the target for a sent one. With showUnread, a received message outside the open chat adds
	 * one to the conversation's unread count; draft and pinning carry over from the old entry.
	 */
	public static RecentMessage chatMessageToRecentMsg(Context context, ChatMessageEntity entity,
			boolean showUnread) {
		if (entity == null) {
			return null;
		}
		RecentMessage msg = new RecentMessage();
		boolean received = entity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER;
		String chatId = received ? entity.getUserId() : entity.getTargetId();
		if (chatId == null) {
			return null;
		}
		msg.setUserId(chatId);
		msg.setTargetId(entity.getTargetId());
		msg.setUserName(received ? entity.getUserName() : entity.getTargetName());
		msg.setTargetName(entity.getTargetName());
		msg.setSourceName(entity.getSourceName());
		msg.setMessageId(entity.getMesSvrID());
		msg.setMesSvrID(entity.getMesSvrID());
		msg.setMessageContent(entity.getMessageContent());
		msg.setMessageType(entity.getMessageType());
		msg.setChatObjectType(entity.getChatObjectType());
		msg.setmSourceType(entity.getmSourceType());
		msg.setStatus(entity.getStatus());
		msg.setTime(entity.getTime());

		RecentMessage old = null;
		List<RecentMessage> list = LastMessageUtils.getInstance(context).getRecentMessages(context);
		for (RecentMessage item : list) {
			if (chatId.equals(item.getUserId())) {
				old = item;
			}
		}
		int unread = old != null ? old.getUnreadNum() : 0;
		if (showUnread && received && !chatId.equals(LastMessageUtils.targetId)) {
			unread++;
		}
		msg.setUnreadNum(unread);
		if (old != null) {
			msg.setDraft(old.getDraft());
			msg.setTop(old.isTop());
			msg.setTemptime(old.getTemptime());
		}
		return msg;
	}
}
