/*
 * Singleton that keeps the recent-conversation list in a Vector inside myCollections. The list is
 * reloaded from SharedPreferences whenever the user id in BusinessBroadcastUtils differs from the
 * one last loaded. Changes go through getRecentMessages, then setRecentMessages sorts the list
 * newest first, saves it as JSON under the user's key and tells the registered screen. Separate
 * broadcasts ask the UI to refresh and carry the unread total. Most list methods synchronize on
 * the one instance.
 */
package com.ixlaren.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.MyCollections;
import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.MessageCount;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The recent-conversation list of the logged-in user (one entry per conversation, keyed by the
 * entry's userId), with drafts; kept in memory and saved as JSON in SharedPreferences.
 */
public class LastMessageUtils {

	/** 当前打开的会话id */
	public static String targetId;

	/** 工作提醒在列表中显示时减去的时间 */
	public static long WORK_REMIND_TIME = 0L;

	/**
	 * Appended to the user id, so each user's list is saved under its own key.
	 */
	private static final String SHARESTORE_RECENT = "_recent_messages";

	private static LastMessageUtils instance;

	/** 当前用户的最近会话 */
	public final MyCollections<RecentMessage> myCollections = new MyCollections<RecentMessage>();
	/**
	 * The user whose list is in memory; null until the first load.
	 */
	private String loginId;
	private UpdateListViewInface mUpdateListViewInface;

	private LastMessageUtils() {
	}

	/**
	 * The context is not used; the instance is created lazily under the class lock.
	 */
	public static synchronized LastMessageUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LastMessageUtils();
		}
		return instance;
	}

	private String key() {
		// Reads the current user id at call time, not loginId.
		return BusinessBroadcastUtils.USER_VALUE_USER_ID + SHARESTORE_RECENT;
	}

	/** 读取最近会话（换了登录用户时重新读取） */
	public synchronized Vector<RecentMessage> getRecentMessages(Context context) {
		String user = BusinessBroadcastUtils.USER_VALUE_USER_ID;
		// Reloads on the first call and after a user change; for the same user it returns the
		// cached vector without reading preferences.
		if (loginId == null || !loginId.equals(user)) {
			Vector<RecentMessage> recentList = new Vector<RecentMessage>();
			loginId = user;
			String saved = SpUtils.getString(context, key());
			// A blank or missing save, or a null parse result, leaves the list empty.
			if (!StringUtils.isBlank(saved)) {
				List<RecentMessage> list = JSON.parseArray(saved, RecentMessage.class);
				if (list != null) {
					recentList.addAll(list);
				}
			}
			myCollections.setMVector(recentList);
		}
		return myCollections.getMVector();
	}

	/** 保存当前列表，新的在前 */
	public synchronized void setRecentMessages(Context context) {
		Vector<RecentMessage> list = getRecentMessages(context);
		Collections.sort(list, new Comparator<RecentMessage>() {
			@Override
			public int compare(RecentMessage lhs, RecentMessage rhs) {
				// Descending by time, with Long.compare avoiding subtraction overflow: times 100,
				// 300 and 200 sort to 300, 200, 100. The shared vector is sorted in place, so
				// memory matches the saved order.
				return Long.compare(rhs.getTime(), lhs.getTime());
			}
		});
		SpUtils.putString(context, key(), JSON.toJSONString(list));
		if (mUpdateListViewInface != null) {
			// Runs on the caller's thread while the lock is still held.
			mUpdateListViewInface.updatalistview();
		}
	}

	public void setmUpdateListViewInface(UpdateListViewInface updateListViewInface) {
		this.mUpdateListViewInface = updateListViewInface;
	}

	public synchronized Vector<RecentMessage> getMyCollections() {
		// Unlike getRecentMessages, this does not reload after a user change.
		return myCollections.getMVector();
	}

	public synchronized RecentMessage getItemByUserId(String chatId) {
		for (RecentMessage msg : getMyCollections()) {
			// Returns the first match; a null chatId finds nothing.
			if (chatId != null && chatId.equals(msg.getUserId())) {
				return msg;
			}
		}
		return null;
	}

	/** 用同一会话的新记录替换（不保存） */
	public synchronized void replaceItem(RecentMessage item) {
		Vector<RecentMessage> list = getMyCollections();
		for (int i = 0; i < list.size(); i++) {
			// Replaces every match in memory only; an item with a null userId changes nothing.
			if (item.getUserId() != null && item.getUserId().equals(list.get(i).getUserId())) {
				list.set(i, item);
			}
		}
	}

	/** 好友为单聊，否则为陌生人 */
	public void isFriend(RecentMessage msg) {
		MessageManager.isFriend(msg);
	}

	/** 会话是否置顶（聊天设置中保存） */
	public boolean isOnTop(Context context, String chatId, RecentMessage msg) {
		// Reads the flag stored under chatId plus the setTop suffix, defaulting to false.
		return SpUtils.getBoolean(context, chatId + MessageAction.setTop, false);
	}

	/** 置顶设置改变后更新会话记录 */
	public synchronized void updataTopMessage(Context context, String chatId) {
		RecentMessage msg = getItemByUserId(chatId);
		if (msg != null) {
			boolean top = isOnTop(context, chatId, msg);
			// The stamp is set only when a chat moves from not on top to on top, so a chat already
			// on top keeps its earlier stamp.
			if (top && !msg.isTop()) {
				msg.setTemptime(System.currentTimeMillis());
			}
			msg.setTop(top);
			// Saving and broadcasting happen only when the chat is in the list.
			setRecentMessages(context);
			sendBroadcastToUiRefresh(context);
		}
	}

	/** 免打扰会话的未读数（不计入总数） */
	public int getNoDisturbCount(Context context, RecentMessage msg) {
		boolean noDisturb;
		if (msg.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
			ChatSetting setting = ChatSettingUtil.getChatSetting(msg.getUserId());
			// For group notices, the chat counts as muted only when a setting exists and its
			// noDisturb value equals 0.
			noDisturb = setting != null && setting.getNoDisturb() == 0;
		} else {
			noDisturb = SpUtils.getBoolean(context, msg.getUserId() + MessageAction.noDisturb, false);
		}
		// Returns all of the chat's unread count or 0: for example, 5 unread in a muted chat gives
		// 5.
		return noDisturb ? msg.getUnreadNum() : 0;
	}

	/** 重新统计未读消息总数并通知界面 */
	public void updateUnReadNumCount(Context context) {
		int count = 0;
		for (RecentMessage msg : getRecentMessages(context)) {
			if (msg.getChatObjectType() != MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND) {
				// Each chat that is not an app reminder adds unread minus its muted part, so 5
				// unread adds 0 when muted and 5 otherwise.
				count += msg.getUnreadNum() - getNoDisturbCount(context, msg);
			}
		}
		MessageCount msgCount = new MessageCount();
		msgCount.setMessagetype(MessageEnum.MESSAGE_COUNT_TYPE.MESSAGE);
		msgCount.setCount(count);
		BusinessBroadcastUtils.sendBroadcast(context, "reflesh_count_members", msgCount);
	}

	/** 同一会话的记录被替换，否则加入 */
	public synchronized void addMessage(Context context, RecentMessage msg) {
		Vector<RecentMessage> list = getRecentMessages(context);
		// Walks backwards so removals do not shift the indices still to visit; every earlier entry
		// for the chat is dropped, and the sort on save places the new one by time.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (msg.getUserId() != null && msg.getUserId().equals(list.get(i).getUserId())) {
				list.remove(i);
			}
		}
		list.add(msg);
		setRecentMessages(context);
	}

	/** 清空某会话最后一条消息的内容（删除聊天记录后） */
	public synchronized void makeUserRecentMsgContent(Context context, String userId, String chatId) {
		for (RecentMessage msg : getRecentMessages(context)) {
			if (chatId != null && chatId.equals(msg.getUserId())) {
				// Matches on chatId only; the entry stays in the list with empty content.
				msg.setMessageContent("");
			}
		}
		setRecentMessages(context);
	}

	public void sendBroadcastToUiRefresh(Context context) {
		BusinessBroadcastUtils.sendBroadcast(context, "last_chat_refresh", null);
	}

	/** 会话的草稿 */
	public synchronized String getCaogao(String chatId) {
		{
			for (RecentMessage msg : getMyCollections()) {
				if (chatId != null && chatId.equals(msg.getUserId())) {
					// An unknown chat or a null draft both read as "".
					return msg.getDraft() == null ? "" : msg.getDraft();
				}
			}
		}
		return "";
	}

	/**
	 * 保存会话草稿：lastMsg（会话最后一条消息）成为该会话的记录，草稿为空时清除
	 */
	public synchronized void updataCaogao(Context context, String chatId, String draft,
			MessageBaseEntity.CHAT_OBJECT_TYPE chatType, RecentMessage lastMsg) {
		RecentMessage entry = lastMsg;
		if (entry == null) {
			return;
		}
		// The lastMsg object itself is changed and stored.
		entry.setUserId(chatId);
		entry.setChatObjectType(chatType);
		// A blank draft is stored as null, which clears it.
		entry.setDraft(StringUtils.isBlank(draft) ? null : draft);
		for (RecentMessage msg : getRecentMessages(context)) {
			if (chatId != null && chatId.equals(msg.getUserId())) {
				// Only the existing entry's top flag carries over.
				entry.setTop(msg.isTop());
			}
		}
		// Replaces the old entry for the chat and saves the list.
		addMessage(context, entry);
		sendBroadcastToUiRefresh(context);
	}
}
