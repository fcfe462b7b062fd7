/*
 * Rebuilds the recent-conversation list from the server's last-contacts reply on a pool thread.
 * Each entry's last message becomes a ChatMessageEntity, completed with the current user's id, and
 * given a status, a pinned flag and, for two special message types, a fixed text. A
 * message-history sync is then requested for that conversation, and the thread blocks on the
 * shared lock for up to 5 seconds before handing the entity to MessageAction.receiverLastMessage.
 * Entries are handled one at a time, so n conversations can take about 5n seconds.
 * ListMessageAction.ready() is called once the list has been handled or when the code is not
 * "0000".
 */
package com.ixlaren.business.message.receive.addressList.listLastContact;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.business.message.receive.msg.listmessage.ListMessageAction;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.chat.message.util.CompletionMessageEntityCallBack;
import com.ixlaren.util.SocketMessageUtil;

public class ListLastContactsAction {

	static String TAG = ListLastContactsAction.class.getSimpleName();
	/**
	 * Shared monitor for the wait after each sync request; because it is public and static, any
	 * code that calls notify on it ends a wait early, otherwise each wait lasts 5000 ms.
	 */
	public static String lock  = "sycLastContactsLock";

	public static void ListLastContacts(final Context context, final String m_type, final String m_code, final JSON m_data, final BaseReceiveMode mReceiveMode) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (m_code != null) {
					if (m_code.equals("0000")) {

						String listmessagedata = mReceiveMode.getData().toString();

						if (listmessagedata == null || listmessagedata.equals("")) {
							return;
						}

						// The test is a substring match on the whole JSON text, not a key check;
						// data without "list" anywhere skips all work and does not call ready().
						if (listmessagedata.contains("list")) {
							JSONObject jsonobj = JSONObject.parseObject(listmessagedata);
							JSONArray list = jsonobj.getJSONArray("list");
							if (list != null) {
								if (list.size() > 0) {
									// The list is walked from its last element to its first, so
									// the entry at index size-1 reaches receiverLastMessage first.
									for (int i = list.size() - 1; i >= 0; i--) {
										JSONObject obj = list.getJSONObject(i);
										// Entries without a biz field count as messages; any other
										// biz value is skipped.
										if (obj.getString("biz") == null || obj.getString("biz").equals("message")) {
                                            ListLastContactsReceiveData mListLastContactsReceiveData = JSON.toJavaObject(obj, ListLastContactsReceiveData.class);

                                            if (mListLastContactsReceiveData != null) {
                                                Object lastmessage = mListLastContactsReceiveData.getLastMessage();

                                                JSONObject lastmessagejson = (JSONObject) lastmessage;

                                                // With no last message, an empty JSONObject is
                                                // converted instead, so the conversion always gets a
                                                // non-null object; whether it returns an entity then
                                                // decides if the entry is used.
                                                if (lastmessage == null) {
                                                    lastmessagejson = new JSONObject();
                                                }

                                                ChatMessageEntity messageEntity = ListMessageAction.jsonToChatMessageEntity(lastmessagejson, context);

                                                if (messageEntity != null) {

                                                    // Both callbacks are empty, so nothing here depends
                                                    // on the completion result; the steps below run once
                                                    // the call returns.
                                                    ChatMessageUtils.completionMessageEntity(context, ColleagueUtil.getUserInfo(context).getUserId(), messageEntity, new CompletionMessageEntityCallBack() {

                                                        @Override
                                                        public void success(ChatMessageEntity entity) {
                                                        }

                                                        @Override
                                                        public void fail(String reason) {
                                                        }
                                                    });
                                                    messageEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
                                                    messageEntity.setTop(mListLastContactsReceiveData.isTop());
                                                    // The raw JSON last message is replaced by the built
                                                    // entity on the data object.
                                                    mListLastContactsReceiveData.setLastMessage(messageEntity);

                                                    int unread = mListLastContactsReceiveData.getUnread();

                                                    String type = "";
                                                    String toId = "";
                                                    String fromId = "";

                                                    //如果最后一条Message是json类型，取出消息的type和id
                                                    if (lastmessage instanceof JSONObject) {
                                                        JSONObject json = (JSONObject) lastmessage;
                                                        type = json.getString("type");
                                                        toId = json.getString("id");
                                                    }

                                                    //本地最后一条消息的服务端id
                                                    Chat mChat = ChatUtil.queryLastChatMessage(messageEntity.getTargetId());
                                                    if (mChat != null && mChat.getMesSvrID() != null) {
                                                        fromId = mChat.getMesSvrID();
                                                    }


                                                    // msgType 9 and 10 replace whatever content the
                                                    // conversion produced with a fixed text; for 10 the
                                                    // wording depends on whether the message was
                                                    // received and, if so, on whether it is a group
                                                    // notice, which alone uses the sender's sourceName.
                                                    if (lastmessagejson.containsKey("msgType") && lastmessagejson.getInteger("msgType") == 9) {
                                                        messageEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock);
                                                        messageEntity.setMessageContent(lastmessagejson.getString("sourceName") + "抖了你一下！");
                                                    } else if (lastmessagejson.containsKey("msgType") && lastmessagejson.getInteger("msgType") == 10) {
                                                        messageEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK);
                                                        if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER) {
                                                            if (messageEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                                                                messageEntity.setMessageContent(lastmessagejson.getString("sourceName") + "撤回了一条消息");
                                                            } else {
                                                                messageEntity.setMessageContent("对方撤回了一条消息");
                                                            }
                                                        } else {
                                                            messageEntity.setMessageContent("您撤回了一条消息");
                                                        }
                                                    }

                                                    // 同步消息列表，条数为未读数+100
                                                    SocketMessageUtil.sendSycListMessage(messageEntity.getUserId(), type, true, "desc", fromId, toId, unread+100, null);

													// 等待同步结果，最多5秒
													synchronized(lock) {
														try {
															lock.wait(5000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
                                                    MessageAction.receiverLastMessage(context, messageEntity, unread);
                                                }
                                            }
										}
									}
								}
								// Reached after the loop, including for an empty list; the else
								// below covers a missing list array.
								ListMessageAction.ready();
							} else {
								ListMessageAction.ready();
							}
						}

					} else {
						ListMessageAction.ready();
					}

				} else {
					ListMessageAction.ready();
				}
			}
		};
		ThreadPoolUtils.execute(runnable);

	}

}
