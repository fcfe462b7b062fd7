/*
 * Keeps two static caches per login: the recent-conversation list, and a map of chat entities by
 * key. Each is stored as one JSON string through SpUtils under the login id plus a fixed suffix.
 * The getters load from storage when the cache is null or empty, and every set or add replaces the
 * cache and rewrites the whole JSON. setRecentMessages orders recent messages newest first, with
 * the work-remind message, when set, pinned at the head. The reset methods clear memory only, so
 * the next getter reloads what was last stored.
 */
package com.ixlaren.message;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager {

	private static final String LISTKEY = "datas";
	private static List<RecentMessage> recentList;

	private static final String MAPKEY = "chatdatas";
	private static Map<String, ChatMessageEntity> chatDatas;
	/**
	 * When non-null, setRecentMessages places this message first regardless of its time.
	 */
	private static RecentMessage mRecentWorkRemindMessage;

	public static String targetId;
	private static final String SHARESTORE_MESSAGE = "sharestore_message";
	private static final String SHARESTORE_CHAT = "sharestore_chat";

	public static synchronized List<RecentMessage> getRecentMessages(
			Context context, String loginId) {
		// An empty cache also triggers a read, so a list emptied in memory is refilled from
		// storage; items are appended to the existing empty list rather than replacing it.
		if ((recentList == null) || (recentList.size() == 0)) {
			String msgString = SpUtils.getString(context, loginId
					+ SHARESTORE_MESSAGE);
			if (!StringUtils.isBlank(msgString)) {
				JSONObject object = JSONObject.parseObject(msgString);
				if (recentList == null)
					recentList = new CopyOnWriteArrayList<RecentMessage>();
				JSONArray array = object.getJSONArray(LISTKEY);
				for (int i = 0; i < array.size(); i++) {
					JSONObject data = array.getJSONObject(i);
					// Each item is converted on its own, so one item that fails to parse is
					// skipped without losing the rest.
					try {
						RecentMessage mes = JSONObject.toJavaObject(data,
								RecentMessage.class);
						if (mes != null) {
							recentList.add(mes);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Pauses 5 ms per stored item while holding the class lock, about half a
						// second for 100 items.
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (recentList == null) {
			recentList = new CopyOnWriteArrayList<RecentMessage>();
		}
		return recentList;

	}

	private static class RecentMsgComparator implements
			Comparator<RecentMessage> {
		@Override
		public int compare(RecentMessage lhs, RecentMessage rhs) {
			// Ascending by time; setRecentMessages reverses the result, so times 10, 30, 20 end as
			// 30, 20, 10.
			return Long.compare(lhs.getTime(), rhs.getTime());
		}
	}

	/**
	 * Only notice-type messages are reclassified. A user with a colleague relation becomes a
	 * personal notice, while a blank user id or no relation gives a stranger notice; other types
	 * are left as they are.
	 */
	public static void isFriend(RecentMessage mode) {
		if (mode.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE
				|| mode.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.STRANGER_NOTICE) {
			if (!StringUtils.isBlank(mode.getUserId())) {
				if (RelationColleagueUtil.getRelation(mode.getUserId())) {
					mode.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
				} else {
					mode.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.STRANGER_NOTICE);
				}
			} else {
				mode.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.STRANGER_NOTICE);
			}
		}
	}

	public static void setRecentMessages(Context context,
			List<RecentMessage> list, String LoginId) {
		// Works on a copy, so the caller's list, which may be recentList itself, keeps its order.
		List<RecentMessage> listFriendCopy = new ArrayList<RecentMessage>(list);
		Collections.sort(listFriendCopy, new RecentMsgComparator());
		Collections.reverse(listFriendCopy);
		List<RecentMessage> listcopy;
		if (mRecentWorkRemindMessage != null) {
			listcopy = new ArrayList<RecentMessage>();
			// Takes the remind message out of the time order so it is added back at the head.
			if (listFriendCopy.contains(mRecentWorkRemindMessage))
				listFriendCopy.remove(mRecentWorkRemindMessage);
			listcopy.add(mRecentWorkRemindMessage);
			listcopy.addAll(listFriendCopy);
			// Replaces the cached reference, so a list obtained earlier from getRecentMessages no
			// longer reflects later changes.
			recentList = new CopyOnWriteArrayList<RecentMessage>(listcopy);
		} else {
			recentList = new CopyOnWriteArrayList<RecentMessage>(listFriendCopy);
		}

		JSONObject object = new JSONObject();
		object.put(LISTKEY, recentList);
		SpUtils.putString(context, LoginId + SHARESTORE_MESSAGE,
				object.toJSONString());
	}

	public static synchronized void addRecentMessage(Context context,
			RecentMessage mes, String LoginId) {
		if (recentList == null) {
			recentList = new ArrayList<RecentMessage>();
		}
		int location = -1;
		// Entries are matched by user id. A match is replaced at the same index, and either way
		// the following save re-sorts by time.
		for (int i = 0; i < recentList.size(); i++) {
			RecentMessage bean = recentList.get(i);
			if (bean.getUserId().equals(mes.getUserId())) {
				location = i;
				break;
			}

		}

		if (location != -1) {
			recentList.remove(location);
			recentList.add(location, mes);
		} else {
			recentList.add(mes);
		}

		setRecentMessages(context, recentList, LoginId);
	}

	public static Map<String, ChatMessageEntity> getChatDatas(Context context,
			String LoginId) {
		if ((chatDatas == null) || (chatDatas.size() == 0)) {
			String chatString = SpUtils.getString(context, LoginId
					+ SHARESTORE_CHAT);
			if (!StringUtils.isBlank(chatString)) {
				JSONObject object = JSONObject.parseObject(chatString);
				JSONObject map = object.getJSONObject(MAPKEY);
				// A stored string without the map key therefore ends as a new empty map through
				// the check below.
				chatDatas = null;
				if (map != null) {
					chatDatas = new HashMap<String, ChatMessageEntity>();
					for (String key : map.keySet()) {
						chatDatas.put(key, map.getObject(key, ChatMessageEntity.class));
					}
				}
			}
		}
		if (chatDatas == null) {
			chatDatas = new HashMap<String, ChatMessageEntity>();
		}
		return chatDatas;

	}

	public static synchronized void setChatDatas(Context context,
			Map<String, ChatMessageEntity> map, String LoginId) {
		// Keeps the caller's map itself as the cache, so later edits to it change the cache but
		// reach storage only on the next save.
		chatDatas = map;

		JSONObject object = new JSONObject();
		object.put(MAPKEY, chatDatas);
		SpUtils.putString(context, LoginId + SHARESTORE_CHAT, object.toJSONString());
	}

	/**
	 * 
	 * 添加缓存聊天记录
	 * 
	 * @param chat
	 *            聊天记录的键
	 */

	public static synchronized void addChatDatas(Context context,
			ChatMessageEntity bean, String chat, String LoginId) {
		if (chatDatas == null) {
			chatDatas = new HashMap<String, ChatMessageEntity>();
		}
		// A key already present is overwritten, then the whole map is written back.
		chatDatas.put(chat, bean);
		setChatDatas(context, chatDatas, LoginId);

	}

	public static synchronized void resetRecentList() {
		recentList = null;
	}

	public static synchronized void resetChatDatas() {
		chatDatas = null;
	}

	/**
	 * 
	 * 更新缓存联系人草稿
	 * 
	 * @param id
	 *            联系人用户id
	 * @param draft
	 *            草稿
	 */
	public static synchronized void draftNotify(Context context, String id,
			String draft, String LoginId) {
		int location = -1;
		// Uses the first entry with this user id; storage is rewritten and the
		// last_refresh_recentmsg broadcast sent only when one is found.
		if (recentList != null && recentList.size() > 0) {
			for (int i = 0; i < recentList.size(); i++) {
				RecentMessage bean = recentList.get(i);
				if (bean.getUserId().equals(id)) {
					location = i;
					break;
				}

			}
		}
		if (location != -1) {
			RecentMessage bean = recentList.get(location);
			bean.setDraft(draft);
			setRecentMessages(context, recentList, LoginId);
			BusinessBroadcastUtils.sendBroadcast(context,
					"last_refresh_recentmsg", null);
		}

	}

	public static synchronized void removeDraft(Context context, String id,
			String LoginId) {
		int location = -1;
		if (recentList != null && recentList.size() > 0) {
			// With no break here, the last entry with this user id is the one used.
			for (int i = 0; i < recentList.size(); i++) {
				RecentMessage bean = recentList.get(i);
				if (bean.getUserId().equals(id)) {
					location = i;
				}
			}
		}
		if (location != -1) {
			RecentMessage bean = recentList.get(location);
			// Skips the save and broadcast when there is no draft to clear.
			if (!StringUtils.isBlank(bean.getDraft())) {
				recentList.get(location).setDraft(null);
				setRecentMessages(context, recentList, LoginId);
				BusinessBroadcastUtils.sendBroadcast(context,
						"last_refresh_recentmsg", null);
			}
		}
	}

	public static synchronized void makeUserRecentMsgContent(Context context,
			String LoginId, String phone) {

		if (recentList == null || recentList.size() == 0) {
			return;
		}
		int location = -1;
		RecentMessage bean;
		// Clears the content of the first entry whose user id equals the phone value, and saves
		// only then, with no broadcast.
		for (int i = 0; i < recentList.size(); i++) {
			bean = recentList.get(i);
			if (bean.getUserId().equals(phone)) {
				location = i;
				bean.setMessageContent("");
				break;
			}

		}

		if (location != -1) {
			setRecentMessages(context, recentList, LoginId);
		}
	}

	public static RecentMessage getmRecentWorkRemindMessage() {
		return mRecentWorkRemindMessage;
	}

	/**
	 * Takes effect on the next setRecentMessages call; the cached list is not reordered here.
	 */
	public static void setmRecentWorkRemindMessage(
			RecentMessage mRecentWorkRemindMessage) {
		MessageManager.mRecentWorkRemindMessage = mRecentWorkRemindMessage;
	}
}
